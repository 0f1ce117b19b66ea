/*
 * Gathers several unrelated interface methods on one class with no instance fields: a
 * single-thread executor factory, a Mac lookup, a Throwable callback, a constant and an image
 * decode. decode reads the ImageData payload's buffer and returns its bytes as EncodedBytes,
 * reusing the backing array only when it holds exactly those bytes and copying them otherwise.
 */
package app.image.decode;

import options.Options;

import com.google.android.gms.internal.pal.a7_2;
import com.google.android.gms.internal.pal.df;

import resource.Resource;

import threading.ThreadFactories;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Mac;

import values.ValueProvider;

import bytes.EncodedBytes;

import image.ImageData;

import common.Initializer;

import handlers.BackPressHandler;

import functions.Action1;

import buffers.BufferUtils;

public class BufferDecoder implements BackPressHandler, Initializer, a7_2, df, ValueProvider, Action1 {
    public static final BufferDecoder INSTANCE = new BufferDecoder();

    @Override
    public Object createExecutor() {
        // Tasks run one at a time on a thread from the shared factory; the null check throws
        // NullPointerException with the given message if no executor comes back.
        ExecutorService service = Executors.newSingleThreadExecutor(ThreadFactories.INSTANCE);
        Objects.requireNonNull(service, "Cannot return null from a non-@Nullable @Provides method");
        return service;
    }

    @Override
    public Object b(String s, Provider provider) throws NoSuchAlgorithmException {
        // A null provider falls back to the default provider search; either path throws
        // NoSuchAlgorithmException when the algorithm is unavailable.
        return provider == null ? Mac.getInstance(s) : Mac.getInstance(s, provider);
    }

    @Override
    public void call(Object o) {
        Throwable e = (Throwable) o;
    }

    @Override
    public Resource decode(Resource resource, Options options) {
        // Because asReadOnlyBuffer is applied here, isReadOnly is true in the test below, so view
        // stays null and the bytes are copied.
        ByteBuffer buffer = ((ImageData) resource.get()).payload.source.buffer.readBuffer().asReadOnlyBuffer();
        AtomicReference cache = BufferUtils.cache;
        BufferUtils.ArrayView view;
        if (!buffer.isReadOnly() && buffer.hasArray()) {
            byte[] bs = buffer.array();
            int arrayOffset = buffer.arrayOffset();
            int limit = buffer.limit();
            view = new BufferUtils.ArrayView(bs, arrayOffset, limit);
        } else {
            view = null;
        }
        byte[] bs;
        // The backing array is handed over only when it is exactly the buffer's contents, e.g.
        // offset 0 and limit 100 over a 100-byte array; otherwise bytes 0 to limit are copied
        // whatever the current position is.
        if (view != null && view.offset == 0 && view.limit == view.array.length) {
            bs = buffer.array();
        } else {
            ByteBuffer buffer1 = buffer.asReadOnlyBuffer();
            bs = new byte[buffer1.limit()];
            ((Buffer) buffer1).position(0);
            buffer1.get(bs);
        }
        return new EncodedBytes(bs);
    }

    @Override
    public Object zza() {
        return 26624;
    }
}
