package app.cast.framework;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import castapi.AppMetadata;
import castinternal.BinderStub;
import statusinfo.ApplicationStatusInfo;

/**
 * Application and device status callbacks. Each method declares RemoteException because it is
 * called across a binder.
 */
public interface CastStatusListener extends IInterface {
    void onApplicationConnected(AppMetadata metadata, String status, String sessionId, boolean launched) throws RemoteException;

    void onApplicationStatus(ApplicationStatusInfo statusInfo) throws RemoteException;

    void onDeviceInfo(Bundle bundle) throws RemoteException;

    void onRouteChanged(boolean changed, int reason) throws RemoteException;

    void onSessionStateChanged(int state) throws RemoteException;

    void onStatusChanged(int status) throws RemoteException;

    /**
     * Base stub that passes a null descriptor. FLAGS is always 0.
     */
    public abstract static class Stub extends BinderStub implements CastStatusListener {
        public static final int FLAGS;

        static {
            FLAGS = 0;
        }

        protected Stub() {
            super(null);
        }
    }
}
