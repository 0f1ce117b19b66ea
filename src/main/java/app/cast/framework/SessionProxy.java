/*
 * Binder proxy for ISession: notifications and setSessionState write one int and send it with zzb,
 * reading nothing back, while the state queries and getSessionWrapper send the bare parcel from
 * zza() and read one value from the returned parcel. Each method has its own fixed code, so codes
 * and argument order must match the ISession implementation on the other side.
 */
package app.cast.framework;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.cast.zzb;
import com.google.android.gms.dynamic.IObjectWrapper;

public final class SessionProxy extends zzb implements ISession {


    public SessionProxy(IBinder paramIBinder) {
        super(paramIBinder, "com.google.android.gms.cast.framework.ISession");
    }


    /**
     * Status goes as code 13 and volume as code 12, each carrying its one int.
     */
    @Override
    public final void notifyStatusChanged(int statusCode) throws RemoteException {
        Parcel parcel = this.zza();
        parcel.writeInt(statusCode);
        this.zzb(13, parcel);
    }

    @Override
    public final void notifyVolumeChanged(int volume) throws RemoteException {
        Parcel parcel = this.zza();
        parcel.writeInt(volume);
        this.zzb(12, parcel);
    }

    /**
     * Booleans come back as an int, any nonzero value meaning true; the codes are 10 connected, 8
     * resuming, 9 stopping, 7 ending and 5 paused.
     */
    @Override
    public final boolean isConnected() throws RemoteException {
        Parcel parcel = this.zza(10, this.zza());
        final int FLAGS = 0;
        boolean res = parcel.readInt() != 0;
        parcel.recycle();
        return res;
    }

    @Override
    public final boolean isResuming() throws RemoteException {
        Parcel parcel = this.zza(8, this.zza());
        final int FLAGS = 0;
        boolean res = parcel.readInt() != 0;
        parcel.recycle();
        return res;
    }

    @Override
    public final boolean isStopping() throws RemoteException {
        Parcel parcel = this.zza(9, this.zza());
        final int FLAGS = 0;
        boolean res = parcel.readInt() != 0;
        parcel.recycle();
        return res;
    }

    @Override
    public final boolean isEnding() throws RemoteException {
        Parcel parcel = this.zza(7, this.zza());
        final int FLAGS = 0;
        boolean res = parcel.readInt() != 0;
        parcel.recycle();
        return res;
    }

    @Override
    public final boolean isPaused() throws RemoteException {
        Parcel parcel = this.zza(5, this.zza());
        final int FLAGS = 0;
        boolean res = parcel.readInt() != 0;
        parcel.recycle();
        return res;
    }

    /**
     * Code 1; the strong binder is wrapped as IObjectWrapper before the parcel is recycled.
     */
    @Override
    public final IObjectWrapper getSessionWrapper() throws RemoteException {
        Parcel parcel = zza(1, zza());
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return wrapper;
    }

    /**
     * Code 15, carrying the state as one int.
     */
    @Override
    public final void setSessionState(int sessionState) throws RemoteException {
        Parcel parcel = this.zza();
        parcel.writeInt(sessionState);
        this.zzb(15, parcel);
    }
}
