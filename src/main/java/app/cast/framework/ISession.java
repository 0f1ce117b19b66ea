/*
 * Binder interface for a cast session: five boolean state queries, one IObjectWrapper getter and
 * three calls taking one int, each of which may fail with RemoteException. SessionProxy implements
 * it over an IBinder; SessionStub is an abstract base for other implementations.
 */
package app.cast.framework;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.cast.zza;
import com.google.android.gms.dynamic.IObjectWrapper;

public interface ISession extends IInterface {


    /**
     * Base stub for sessions.
     */
    public static abstract class SessionStub extends zza implements ISession {

        /**
         * Constant 0, assigned in the static block.
         */
        public static final int defaultFlag;

        static {
            defaultFlag = 0;
        }

        protected SessionStub() {
            super(null);
        }
    }

    boolean isConnected() throws RemoteException;

    boolean isResuming() throws RemoteException;

    boolean isStopping() throws RemoteException;

    boolean isEnding() throws RemoteException;

    boolean isPaused() throws RemoteException;

    IObjectWrapper getSessionWrapper() throws RemoteException;

    void setSessionState(int state) throws RemoteException;

    void notifyVolumeChanged(int volume) throws RemoteException;

    void notifyStatusChanged(int statusCode) throws RemoteException;
}
