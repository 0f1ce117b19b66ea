package com.braveno.blimcore;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.braveno.blimcore";
  public static final String BUILD_TYPE = "release";
  public static final String BETA_ENDPOINT = "";
  public static final Boolean enableCrashlytics = Boolean.parseBoolean("true");
  public static final String TEST_ENVIRONMENT = "prod";
}
