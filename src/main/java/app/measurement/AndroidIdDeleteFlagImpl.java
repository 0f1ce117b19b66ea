/*
 * Creates a boolean feature flag, default true, through a FlagFactory bound to a measurement
 * namespace while the class loads; isEnabled unboxes the flag's current value on each call.
 */
package app.measurement;

public final class AndroidIdDeleteFlagImpl implements FlagProvider {
    public static final Flag<Boolean> androidIdDeleteFlag;

    static {
        FlagFactory flagFactory = new FlagFactory(FlagNamespace.create("com.google.android.gms.measurement"));
        androidIdDeleteFlag = flagFactory.createBooleanFlag("measurement.androidId.delete_feature", true);
        flagFactory.createBooleanFlag("measurement.log_androidId_enabled", false);
    }

    @Override
    public final boolean isEnabled() {
        return androidIdDeleteFlag.get().booleanValue();
    }
}
