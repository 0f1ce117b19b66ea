/*
 * Holds two collaborators, first and second, whose types depend on which constructor ran and which
 * interface method is called; each method casts them to what it needs. With the no-argument
 * constructor they are a reusable byte buffer and a data stream over it, and encodeEventMessage
 * serializes one message into fresh bytes. The binder constructor sets kind 2 and wraps a
 * messenger binder. a() branches on kind, while b, c, i, zza and encodeEventMessage read first and
 * second without checking it.
 */
package app.parser;

import aa.r_2;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.common.api.ApiException;
import com.google.android.play.core.assetpacks.j_2;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

import d8.h_2;

import g9.b0_2;
import g9.u0_2;
import g9.z0_2;
import g9.z_2;

import i4.g;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import l9.y_2;

import o6.x_2;

import sa.k_2;

import cast.api.internal.c0_2;
import cast.api.internal.g0_2;

import v6.d_2;

import app.measurement.a2_2;
import app.measurement.g2_2;
import app.measurement.j2_2;
import app.measurement.z1_2;

import y6.l_2;

public final class EventMessageEncoder implements l_2, g2_2, b0_2, y_2, g, d8.a_2 {
    /**
     * Selects the branch in a(): 4 builds a filtered map, and any other value runs the default
     * provider path.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public EventMessageEncoder(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    // Writes the low 32 bits of the value in big-endian order.
    public static void writeUint32(DataOutputStream stream, long value) throws IOException {
        // Example: 258 writes bytes 0, 0, 1, 2; bits above the low 32 are dropped, so 0x100000102
        // writes the same four bytes.
        stream.writeByte((int) (value >>> 24) & 0xff);
        stream.writeByte((int) (value >>> 16) & 0xff);
        stream.writeByte((int) (value >>> 8) & 0xff);
        stream.writeByte((int) value & 0xff);
    }

    @Override
    public Object a() {
        switch (kind) {
            case 4:
                {
                    j_2 states = (j_2) this.first;
                    List names = (List) this.second;
                    Objects.requireNonNull(states);
                    HashMap map = new HashMap<>();
                    // Keep, per requested name, the entry with the highest id.
                    for (z_2 packState : states.e.values()) {
                        String packName = packState.c.a;
                        if (names.contains(packName)) {
                            z_2 existing = (z_2) map.get(packName);
                            // A name with no stored entry counts as -1, so a match is stored only
                            // when its a is at least 0, and on a tie the earlier entry is kept.
                            if ((existing == null ? -1 : existing.a) < packState.a) {
                                map.put(packName, packState);
                            }
                        }
                    }
                    return map;
                }
            default:
                {
                    // Both a() calls run before the cast to u0_2, which happens before the
                    // component and dialog calls.
                    Object provided = ((y_2) this.first).a();
                    Context context = ((z0_2) (y_2) this.second).a();
                    u0_2 result = (u0_2) provided;
                    aa.g.d(context.getPackageManager(),
                            new ComponentName(context.getPackageName(),
                            "com.google.android.play.core.assetpacks.AssetPackExtractionService"), 4);
                    PlayCoreDialogWrapperActivity.a(context);
                    // The null check comes after both calls, so they run even when the result is
                    // null; a null result then throws NullPointerException with this message.
                    Objects.requireNonNull(result, "Cannot return null from a non-@Nullable @Provides method");
                    return result;
                }
        }
    }

    @Override
    public void b(Object request, Object response) {
        x_2 client = (x_2) this.first;
        String name = (String) this.second;
        a7.c_2 session = (c0_2) request;
        h_2 callback = (h_2) response;
        client.d();
        ((g0_2) session.i()).W1(name);
        // Under client.s only one callback is held in client.p: a request arriving while one is
        // held fails at once with the error from x_2.k(2001), and the held callback stays.
        synchronized (client.s) {
            if (client.p != null) {
                ApiException error = x_2.k(2001);
                callback.a.t(error);
            } else {
                client.p = callback;
            }
            return;
        }
    }

    @Override
    public Object c(d8.g value) {
        k_2 store = (k_2) this.first;
        Pair key = (Pair) this.second;
        // The removal runs under the store's monitor, and value is passed through unchanged.
        synchronized (store) {
            store.b.remove(key);
            return value;
        }
    }

    public byte[] encodeEventMessage(a_2 message) {
        ((ByteArrayOutputStream) this.first).reset();
        try {
            // Relies on the no-argument constructor, where second writes into first.
            DataOutputStream out = (DataOutputStream) this.second;
            // writeBytes keeps only the low byte of each char, and the zero byte after each string
            // ends it.
            out.writeBytes(message.d);
            out.writeByte(0);
            String value = message.e;
            String safe = value == null ? "" : value;
            DataOutputStream out1 = (DataOutputStream) this.second;
            out1.writeBytes(safe);
            out1.writeByte(0);
            // f and g each take 4 big-endian bytes, and the raw bytes of h follow.
            writeUint32((DataOutputStream) this.second, message.f);
            writeUint32((DataOutputStream) this.second, message.g);
            ((DataOutputStream) this.second).write(message.h);
            ((DataOutputStream) this.second).flush();
            return ((ByteArrayOutputStream) this.first).toByteArray();
        } catch (IOException ex) {
            // IOException is rethrown unchecked; writes into a ByteArrayOutputStream do not throw
            // it.
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void i(Exception error) {
        h_2 callback = (h_2) this.first;
        r_2 result = (r_2) this.second;
        da.a_2 logger = ga.a_2.b;
        // A non-null error goes to callback.a; otherwise result, which may be null, goes to
        // callback.b.
        if (error != null) {
            callback.a(error);
        } else {
            callback.b(result);
        }
    }

    @Override
    public Object zza() {
        j2_2 provider = (j2_2) this.first;
        String key = (String) this.second;
        ContentResolver contentResolver = ((Context) provider.e).getContentResolver();
        Uri uri = a2_2.a;
        Object lock;
        String cachedValue;
        // All cache state in a2_2 is read and reset under the class monitor; the provider query
        // below runs after the lock is released.
        synchronized (a2_2.class) {
            // First use creates the cache map and a fresh lock token, then registers z1_2 as an
            // observer on a2_2.a and its descendants.
            if (a2_2.e == null) {
                a2_2.d.set(false);
                a2_2.e = new HashMap<>();
                a2_2.j = new Object();
                contentResolver.registerContentObserver(a2_2.a, true, new z1_2());
            } else if (a2_2.d.getAndSet(false)) {
                a2_2.e.clear();
                a2_2.f.clear();
                a2_2.g.clear();
                a2_2.h.clear();
                a2_2.i.clear();
                a2_2.j = new Object();
            }
            // The token captured here is passed to a2_2.a along with the query result.
            lock = a2_2.j;
            boolean containsKey = a2_2.e.containsKey(key);
            cachedValue = null;
            // A cached key returns at once, including a cached null for a key the provider had no
            // row for.
            if (containsKey) {
                String stored = a2_2.e.get(key);
                if (stored != null) {
                    cachedValue = stored;
                }
                return cachedValue;
            }
            int length = a2_2.k.length;
        }
        // The key is the only selection argument; a null cursor returns null and caches nothing.
        Cursor cursor = contentResolver.query(a2_2.a, null, null, new String[]{key}, null);
        if (cursor != null) {
            try {
                // An empty cursor caches null for the key; otherwise column 1 of the first row is
                // cached and returned.
                if (!cursor.moveToFirst()) {
                    a2_2.a(lock, key, null);
                } else {
                    String string = cursor.getString(1);
                    if (string != null && string.equals(null)) {
                        string = null;
                    }
                    a2_2.a(lock, key, string);
                    if (string != null) {
                        cachedValue = string;
                    }
                }
            } finally {
                // The cursor is closed even if caching throws.
                cursor.close();
            }
        }
        return cachedValue;
    }

    /**
     * Accepts only a binder whose descriptor is the platform messenger, wrapped in first, or the
     * compat messenger, wrapped in second, so exactly one of them is non-null. Any other
     * descriptor logs a warning and throws RemoteException.
     */
    public EventMessageEncoder(IBinder binder) throws RemoteException {
        kind = 2;
        String interfaceDescriptor = binder.getInterfaceDescriptor();
        if ("android.os.IMessenger".equals(interfaceDescriptor)) {
            first = new Messenger(binder);
            second = null;
        } else {
            if (!"com.google.android.gms.iid.IMessengerCompat".equals(interfaceDescriptor)) {
                String text = String.valueOf(interfaceDescriptor);
                Log.w("MessengerIpcClient",
                        text.length() != 0 ? "Invalid interface descriptor: ".concat(text)
                        : new String("Invalid interface descriptor: "));
                throw new RemoteException();
            }
            second = new d_2(binder);
            first = null;
        }
    }

    public EventMessageEncoder() {
        kind = 0;
        // 512 is only the initial capacity; the buffer grows as needed, and encodeEventMessage
        // resets it on each call.
        first = new ByteArrayOutputStream(512);
        second = new DataOutputStream((OutputStream) first);
    }
}
