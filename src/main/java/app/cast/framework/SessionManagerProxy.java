package app.cast.framework;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import binder.BaseProxy;
import binder.ParcelUtils;

/**
 * Proxy for ISessionManager. Codes: 1 context, 2 removeCallback, 3 addCallback, 4
 * removeSessionListener, 5 addSessionListener, 6 flags, 7 discovery, 8 count.
 */
public final class SessionManagerProxy extends BaseProxy implements ISessionManager {

    public SessionManagerProxy(IBinder paramIBinder) {
        super(paramIBinder, "com.google.android.gms.cast.framework.ISessionManager");
    }


    @Override
    public final void setSessionFlags(boolean preferenceBool, boolean allowProxy) throws RemoteException {
        Parcel parcel = this.createRequestParcel();
        final int FLAGS = ParcelUtils.FLAGS;
        parcel.writeInt(1);
        parcel.writeInt(allowProxy ? 1 : 0);
        this.transactNoReply(6, parcel);
    }

    @Override
    public final void addSessionListener(CastStateCallback paramCastStateCallback) throws RemoteException {
        Parcel parcel = this.createRequestParcel();
        // The callback's binder is written so the remote side can call back into this process.
        ParcelUtils.writeInterface(parcel, paramCastStateCallback);
        this.transactNoReply(5, parcel);
    }

    @Override
    public final int getSessionCount() throws RemoteException {
        Parcel parcel = this.transactAndReadReply(8, this.createRequestParcel());
        // The count is returned as read, with no range check.
        int len = parcel.readInt();
        parcel.recycle();
        return len;
    }

    @Override
    public final i7.a_2 getSessionContext() throws RemoteException {
        Parcel parcel = this.transactAndReadReply(1, this.createRequestParcel());
        i7.a_2 objectWrapper = i7.a_2.a_3.L2(parcel.readStrongBinder());
        parcel.recycle();
        return objectWrapper;
    }

    @Override
    public final void removeSessionListener(CastStateCallback paramCastStateCallback) throws RemoteException {
        Parcel parcel = this.createRequestParcel();
        ParcelUtils.writeInterface(parcel, paramCastStateCallback);
        // Removal sends the callback's binder the same way as registration.
        this.transactNoReply(4, parcel);
    }

    @Override
    public final i7.a_2 getDiscoveryWrapper() throws RemoteException {
        Parcel parcel = this.transactAndReadReply(7, this.createRequestParcel());
        i7.a_2 objectWrapper = i7.a_2.a_3.L2(parcel.readStrongBinder());
        parcel.recycle();
        return objectWrapper;
    }

    @Override
    public final void addCallback(SessionCallback sessionCallback) throws RemoteException {
        Parcel parcel = this.createRequestParcel();
        // Registration reads no reply, so the caller does not learn whether the remote side
        // accepted it.
        ParcelUtils.writeInterface(parcel, sessionCallback);
        this.transactNoReply(3, parcel);
    }

    @Override
    public final void removeCallback(SessionCallback sessionCallback) throws RemoteException {
        Parcel parcel = this.createRequestParcel();
        ParcelUtils.writeInterface(parcel, sessionCallback);
        this.transactNoReply(2, parcel);
    }
}
