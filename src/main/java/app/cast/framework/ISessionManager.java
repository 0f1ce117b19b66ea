package app.cast.framework;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Remote session manager. Listener and callback registration is done by binder, one transaction
 * per call.
 */
public interface ISessionManager extends IInterface {


    void setSessionFlags(boolean dynamicGroup, boolean previewsEnabled) throws RemoteException;

    void addSessionListener(CastStateCallback castStateCallback) throws RemoteException;

    int getSessionCount() throws RemoteException;

    i7.a_2 getSessionContext() throws RemoteException;

    void removeSessionListener(CastStateCallback castStateCallback) throws RemoteException;

    i7.a_2 getDiscoveryWrapper() throws RemoteException;

    void addCallback(SessionCallback sessionCallback) throws RemoteException;

    void removeCallback(SessionCallback sessionCallback) throws RemoteException;
}
