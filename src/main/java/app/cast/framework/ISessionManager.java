/*
 * Binder interface for session management: zzl listeners and SessionCallback objects are added and
 * removed through separate pairs of calls, alongside a session count, two IObjectWrapper getters
 * and a flag setter, all able to throw RemoteException. SessionManagerProxy implements it.
 */
package app.cast.framework;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.cast.framework.zzl;
import com.google.android.gms.dynamic.IObjectWrapper;

public interface ISessionManager extends IInterface {


    void setSessionFlags(boolean dynamicGroup, boolean previewsEnabled) throws RemoteException;

    void addSessionListener(zzl castStateCallback) throws RemoteException;

    int getSessionCount() throws RemoteException;

    IObjectWrapper getSessionContext() throws RemoteException;

    void removeSessionListener(zzl castStateCallback) throws RemoteException;

    IObjectWrapper getDiscoveryWrapper() throws RemoteException;

    void addCallback(SessionCallback sessionCallback) throws RemoteException;

    void removeCallback(SessionCallback sessionCallback) throws RemoteException;
}
