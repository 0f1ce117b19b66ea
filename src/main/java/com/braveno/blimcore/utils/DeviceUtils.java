package com.braveno.blimcore.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.braveno.blimcore.data.managers.TrackingManager;

/**
 * Device facts the player and the layouts adapt to.
 */
public class DeviceUtils {

    public static final String PREFS_DEVICE = "device";
    public static final String KEY_DEVICE_TYPE = "deviceType";

    /**
     * Stores the device type name, for example "ANDROID_TV".
     */
    public static void saveDeviceType(Context context, TrackingManager.DeviceType deviceType) {
        context.getSharedPreferences(PREFS_DEVICE, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_DEVICE_TYPE, String.valueOf(deviceType))
                .apply();
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Up to Android 6 the player must be released when the screen pauses, as onStop may come too
     * late.
     */
    public static boolean hasANRIssue() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.M;
    }

    /**
     * Before Android 6 the platform MediaDrm is used directly.
     */
    public static boolean hasPlayerBug() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * Low-RAM devices get smaller buffers and video.
     */
    public static boolean isLowPerforming(Context context) {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager != null && activityManager.isLowRamDevice();
    }
}
