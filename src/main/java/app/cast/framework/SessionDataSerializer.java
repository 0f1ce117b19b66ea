/*
 * Provides two singletons of one class. SERIALIZER is the PayloadTransformer the analytics
 * transport uses to turn a g0_2 message into a byte array. VERSION_SUPPLIER returns a long flag
 * value narrowed to an Integer.
 */
package app.cast.framework;

import com.google.android.gms.internal.cast.b1;
import com.google.android.gms.internal.cast.g0_2;
import com.google.android.gms.internal.cast.zzkp;

import java.io.IOException;
import java.util.Objects;
import java.util.logging.Logger;

import flags.FlagRegistry;
import flags.FlagValue;
import flags.ValueSupplier;
import transport.PayloadTransformer;

public final class SessionDataSerializer implements PayloadTransformer, ValueSupplier {
    public static final PayloadTransformer SERIALIZER = new SessionDataSerializer();
    public static final ValueSupplier VERSION_SUPPLIER = new SessionDataSerializer();

    @Override
    public final Object get() {
        FlagValue<Long> flag = FlagRegistry.LONG_FLAG;
        // The long from f() is cast to int, so values beyond int range wrap, e.g. 4294967297L
        // becomes 1.
        return Integer.valueOf((int) com.google.android.gms.internal.measurement.l_2.e.zza().f());
    }

    @Override
    public final Object apply(Object obj) {
        b1 message = (g0_2) obj;
        Objects.requireNonNull(message);
        try {
            // The buffer length comes from message.b(); the bytes are returned only when
            // output.L() is 0 after message.e(output) has written into it, and any other value
            // throws IllegalStateException.
            byte[] bytes = new byte[message.b()];
            Logger logger = zzkp.b;
            zzkp.a_2 output = new zzkp.a_2(bytes, bytes.length);
            message.e(output);
            if (output.L() == 0) {
                return bytes;
            }
            throw new IllegalStateException("Did not write as much data as expected.");
        } catch (IOException e) {
            String name = message.getClass().getName();
            throw new RuntimeException(new StringBuilder(name.length() + 62 + 10).append("Serializing ").append(name).append(" to a ").append("byte array").append(" threw an IOException (should never happen).").toString(), e);
        }
    }
}
