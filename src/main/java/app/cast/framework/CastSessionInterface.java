package app.cast.framework;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import castinternal.BinderStub;

public interface CastSessionInterface extends IInterface {
    boolean isAvailable() throws RemoteException;

    Bundle getExtras() throws RemoteException;

    IDiscoveryManager getSessionManager() throws RemoteException;

    ISessionManager getSessionProvider() throws RemoteException;

    /**
     * Base stub that passes a null descriptor, unlike the named stubs in this package. FLAGS is
     * always 0.
     */
    public abstract static class Stub extends BinderStub implements CastSessionInterface {
        public static final int FLAGS;

        static {
            FLAGS = 0;
        }

        protected Stub() {
            super(null);
        }
    }
}
