/*
 * A protobuf message that holds a comparison type stored as a raw int, a negation flag and three
 * strings, each with its own presence bit in bitField0. One default instance is registered with
 * GeneratedMessage when the class loads and is returned by both static accessors. dynamicMethod
 * supplies the instance, builder and schema objects the runtime requests by operation code.
 */
package app.measurement;

import com.google.android.gms.internal.measurement.zzcd;

public final class ComparisonRule extends GeneratedMessage<ComparisonRule, ComparisonRuleBuilder> implements ProtoMessage {
    /**
     * Presence bits: 1 comparison type, 2 expected value, 4 negated, 8 actual value, 16
     * description.
     */
    private int bitField0;
    private int comparisonType;
    private boolean negated;
    private static final ComparisonRule DEFAULT_INSTANCE = new ComparisonRule();
    private String expectedValue = "";
    private String actualValue = "";
    private String description = "";

    static {
        GeneratedMessage.registerDefaultInstance(ComparisonRule.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int i, Object o, Object o1) {
        // The operation code is shifted down by one: code 1 returns 1, 3 the message info, 4 a new
        // message, 5 a new builder and 6 the default instance, while 2 and any other code return
        // null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                return null;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", zzcd.zzb(), "", "", "", ""});
            case 3:
                return new ComparisonRule();
            case 4:
                return new ComparisonRuleBuilder();
            case 5:
                return DEFAULT_INSTANCE;
        }
    }

    public final zzcd getComparisonType() {
        // A stored number with no matching constant makes the lookup return null, and it is
        // reported as UNKNOWN_COMPARISON_TYPE rather than null.
        zzcd type = zzcd.zza(this.comparisonType);
        return type == null ? zzcd.UNKNOWN_COMPARISON_TYPE : type;
    }

    public static ComparisonRule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ComparisonRule getEmptyInstance() {
        return DEFAULT_INSTANCE;
    }

    public final boolean hasDescription() {
        return (this.bitField0 & 16) != 0;
    }

    public final String getDescription() {
        return this.description;
    }

    public final boolean hasComparisonType() {
        return (this.bitField0 & 1) != 0;
    }

    public final boolean hasExpectedValue() {
        return (this.bitField0 & 2) != 0;
    }

    public final boolean isNegated() {
        return this.negated;
    }

    public final boolean hasNegated() {
        return (this.bitField0 & 4) != 0;
    }

    public final String getExpectedValue() {
        return this.expectedValue;
    }

    public final boolean hasActualValue() {
        return (this.bitField0 & 8) != 0;
    }

    public final String getActualValue() {
        return this.actualValue;
    }
}
