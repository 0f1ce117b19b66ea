/*
 * Static helpers for generated messages: the UTF-8 charset and empty byte array constants, hash
 * helpers for primitive booleans and longs, and a type-checked merge of two messages into a new
 * one.
 */
package app.measurement;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Objects;

public final class ProtoUtil {
    public static final Charset UTF_8 = Charset.forName("UTF-8");
    public static final byte[] EMPTY_BYTE_ARRAY;

    static {
        Charset.forName("ISO-8859-1");
        EMPTY_BYTE_ARRAY = new byte[0];
        ByteBuffer.wrap(EMPTY_BYTE_ARRAY);
    }

    /**
     * Gives the same values as Boolean.hashCode.
     */
    public static int hashBoolean(boolean z) {
        return z ? 1231 : 1237;
    }

    /**
     * Folds the high 32 bits into the low 32, as Long.hashCode does; 0x100000001 xor 1 is
     * 0x100000000, whose low int is 0.
     */
    public static int hashLong(long j) {
        return (int) (j ^ (j >>> 32));
    }

    public static Object mergeMessage(Object obj, Object obj2) {
        MessageBuilderType newBuilderForType = ((MessageLite) obj).newBuilderForType();
        MessageLite source = (MessageLite) obj2;
        Objects.requireNonNull(newBuilderForType);
        MessageBuilder messageBuilder = (MessageBuilder) newBuilderForType;
        // Merges only when the second message is an instance of the builder's default-instance
        // class; the first message is merged before the second, then buildPartial returns the
        // result.
        if (messageBuilder.defaultInstance.getClass().isInstance(source)) {
            messageBuilder.mergeFrom((GeneratedMessage) (com.google.android.gms.internal.measurement.b_2) obj);
            messageBuilder.mergeFrom((GeneratedMessage) (com.google.android.gms.internal.measurement.b_2) source);
            return messageBuilder.buildPartial();
        }
        throw new IllegalArgumentException("mergeFrom(MessageLite) can only merge messages of the same type.");
    }
}
