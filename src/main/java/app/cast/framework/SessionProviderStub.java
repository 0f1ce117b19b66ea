/*
 * Decodes ISessionProvider Binder transactions and answers them from the SessionProvider2 reached
 * through the ProviderStub cast. Code 1 creates a session for the id read from the parcel and
 * returns its wrapper. Code 2 returns the recoverable flag as 1 or 0. Code 3 returns the category,
 * code 4 returns a fixed int, and other codes return false.
 */
package app.cast.framework;

import android.os.Parcel;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.internal.cast.zza;
import com.google.android.gms.internal.cast.zzd;

import com.google.android.gms.dynamic.IObjectWrapper;

public abstract class SessionProviderStub extends zza {
    public SessionProviderStub() {
        super("com.google.android.gms.cast.framework.ISessionProvider");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        String category;
        if (code == 1) {
            CastSession itf = ((SessionProvider2.ProviderStub) this).provider.createSession(data.readString());
            // A null session gives a null wrapper, which is still written into the reply.
            IObjectWrapper wrapper = itf == null ? null : itf.zzaj();
            reply.writeNoException();
            zzd.zza(reply, wrapper);
            return true;
        } else if (code == 2) {
            boolean ret = ((SessionProvider2.ProviderStub) this).provider.isSessionRecoverable();
            reply.writeNoException();
            int parcelFlags = 0;
            // The boolean is encoded as an int: 1 for true, 0 for false.
            reply.writeInt(ret ? 1 : 0);
            return true;
        } else if (code == 3) {
            category = ((SessionProvider2.ProviderStub) this).provider.category;
            reply.writeNoException();
            reply.writeString(category);
            return true;
        } else if (code != 4) {
            return false;
        } else {
            reply.writeNoException();
            reply.writeInt(12451009);
            return true;
        }
    }
}
