/*
 * Declares the Binder callbacks a Cast connection uses to report an application connection,
 * application status, device info, route changes, session state and status changes; every method
 * may throw RemoteException. Stub is an abstract base extending zza, built with a null argument,
 * with a FLAGS constant of 0.
 */
package app.cast.framework;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.internal.cast.zza;
import com.google.android.gms.common.ConnectionResult;

public interface CastStatusListener extends IInterface {
    void onApplicationConnected(ApplicationMetadata metadata, String status, String sessionId, boolean launched) throws RemoteException;

    void onApplicationStatus(ConnectionResult statusInfo) throws RemoteException;

    void onDeviceInfo(Bundle bundle) throws RemoteException;

    void onRouteChanged(boolean changed, int reason) throws RemoteException;

    void onSessionStateChanged(int state) throws RemoteException;

    void onStatusChanged(int status) throws RemoteException;

    public abstract static class Stub extends zza implements CastStatusListener {
        public static final int FLAGS;

        static {
            FLAGS = 0;
        }

        protected Stub() {
            super(null);
        }
    }
}
