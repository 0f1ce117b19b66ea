package app.cast.framework;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import binder.BaseProxy;
import binder.ParcelUtils;

/**
 * Proxy for ISession. Codes must match the remote numbering: 1 wrapper, 5 paused, 7 ending, 8
 * resuming, 9 stopping, 10 connected, 12 volume, 13 status, 15 state.
 */
public final class SessionProxy extends BaseProxy implements ISession {


    public SessionProxy(IBinder paramIBinder) {
        super(paramIBinder, "com.google.android.gms.cast.framework.ISession");
    }


    @Override
    public final void notifyStatusChanged(int statusCode) throws RemoteException {
        Parcel parcel = this.createRequestParcel();
        parcel.writeInt(statusCode);
        // Notifications read no reply; the caller does not see the remote handling.
        this.transactNoReply(13, parcel);
    }

    @Override
    public final void notifyVolumeChanged(int volume) throws RemoteException {
        Parcel parcel = this.createRequestParcel();
        parcel.writeInt(volume);
        this.transactNoReply(12, parcel);
    }

    @Override
    public final boolean isConnected() throws RemoteException {
        Parcel parcel = this.transactAndReadReply(10, this.createRequestParcel());
        final int FLAGS = ParcelUtils.FLAGS;
        // Booleans travel as an int; any nonzero value reads as true.
        boolean res = parcel.readInt() != 0;
        parcel.recycle();
        return res;
    }

    @Override
    public final boolean isResuming() throws RemoteException {
        Parcel parcel = this.transactAndReadReply(8, this.createRequestParcel());
        final int FLAGS = ParcelUtils.FLAGS;
        boolean res = parcel.readInt() != 0;
        parcel.recycle();
        return res;
    }

    @Override
    public final boolean isStopping() throws RemoteException {
        Parcel parcel = this.transactAndReadReply(9, this.createRequestParcel());
        final int FLAGS = ParcelUtils.FLAGS;
        boolean res = parcel.readInt() != 0;
        parcel.recycle();
        return res;
    }

    @Override
    public final boolean isEnding() throws RemoteException {
        Parcel parcel = this.transactAndReadReply(7, this.createRequestParcel());
        final int FLAGS = ParcelUtils.FLAGS;
        boolean res = parcel.readInt() != 0;
        parcel.recycle();
        return res;
    }

    @Override
    public final boolean isPaused() throws RemoteException {
        Parcel parcel = this.transactAndReadReply(5, this.createRequestParcel());
        final int FLAGS = ParcelUtils.FLAGS;
        boolean res = parcel.readInt() != 0;
        parcel.recycle();
        return res;
    }

    @Override
    public final i7.a_2 getSessionWrapper() throws RemoteException {
        Parcel parcel = transactAndReadReply(1, createRequestParcel());
        // The binder is wrapped before the reply is recycled; reading it afterwards would use a
        // released parcel.
        i7.a_2 wrapper = i7.a_2.a_3.L2(parcel.readStrongBinder());
        parcel.recycle();
        return wrapper;
    }

    @Override
    public final void setSessionState(int sessionState) throws RemoteException {
        Parcel parcel = this.createRequestParcel();
        parcel.writeInt(sessionState);
        // The state is sent as a raw int; the remote side gives it meaning.
        this.transactNoReply(15, parcel);
    }
}
