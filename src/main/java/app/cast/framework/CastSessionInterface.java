/*
 * Declares a Binder interface for querying a Cast session: whether it is available, its extras
 * Bundle, and two manager objects, each call able to throw RemoteException across processes. The
 * nested abstract Stub extends zza with a null constructor argument.
 */
package app.cast.framework;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.cast.zza;
import com.google.android.gms.cast.framework.zzn;

public interface CastSessionInterface extends IInterface {
    boolean isAvailable() throws RemoteException;

    Bundle getExtras() throws RemoteException;

    zzn getSessionManager() throws RemoteException;

    ISessionManager getSessionProvider() throws RemoteException;

    public abstract static class Stub extends zza implements CastSessionInterface {
        public static final int FLAGS;

        static {
            FLAGS = 0;
        }

        protected Stub() {
            super(null);
        }
    }
}
