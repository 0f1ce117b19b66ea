/*
 * Accepts an enum number only when the comparison-type lookup finds a constant for it, and exposes
 * one shared instance.
 */
package app.measurement;

import com.google.android.gms.internal.measurement.zzcd;

public final class ComparisonTypeChecker implements EnumValueChecker {
    public static final EnumValueChecker instance = new ComparisonTypeChecker();

    @Override
    public final boolean isValid(int i) {
        return zzcd.zza(i) != null;
    }
}
