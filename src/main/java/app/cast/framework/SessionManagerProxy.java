/*
 * Binder proxy for ISessionManager: each method fills the parcel from zza() with its arguments and
 * sends a fixed transaction code. Listener and callback objects are written with zzd.zza; getters
 * read one int or one strong binder from the returned parcel and recycle it before returning,
 * while setters and listener calls go through zzb and read nothing back.
 */
package app.cast.framework;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.cast.zzb;
import com.google.android.gms.internal.cast.zzd;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.cast.framework.zzl;

public final class SessionManagerProxy extends zzb implements ISessionManager {

    public SessionManagerProxy(IBinder paramIBinder) {
        super(paramIBinder, "com.google.android.gms.cast.framework.ISessionManager");
    }


    /**
     * Sends code 6 with two ints; allowProxy is written as 1 for true and 0 for false.
     */
    @Override
    public final void setSessionFlags(boolean preferenceBool, boolean allowProxy) throws RemoteException {
        Parcel parcel = this.zza();
        final int FLAGS = 0;
        parcel.writeInt(1);
        parcel.writeInt(allowProxy ? 1 : 0);
        this.zzb(6, parcel);
    }

    /**
     * zzl listeners are added with code 5 and removed with code 4.
     */
    @Override
    public final void addSessionListener(zzl paramCastStateCallback) throws RemoteException {
        Parcel parcel = this.zza();
        zzd.zza(parcel, paramCastStateCallback);
        this.zzb(5, parcel);
    }

    /**
     * Code 8; the count is the single int in the returned parcel, read before recycle.
     */
    @Override
    public final int getSessionCount() throws RemoteException {
        Parcel parcel = this.zza(8, this.zza());
        int len = parcel.readInt();
        parcel.recycle();
        return len;
    }

    /**
     * Code 1; the strong binder is wrapped as IObjectWrapper before the parcel is recycled.
     */
    @Override
    public final IObjectWrapper getSessionContext() throws RemoteException {
        Parcel parcel = this.zza(1, this.zza());
        IObjectWrapper objectWrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return objectWrapper;
    }

    @Override
    public final void removeSessionListener(zzl paramCastStateCallback) throws RemoteException {
        Parcel parcel = this.zza();
        zzd.zza(parcel, paramCastStateCallback);
        this.zzb(4, parcel);
    }

    /**
     * Same shape as getSessionContext but with code 7.
     */
    @Override
    public final IObjectWrapper getDiscoveryWrapper() throws RemoteException {
        Parcel parcel = this.zza(7, this.zza());
        IObjectWrapper objectWrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return objectWrapper;
    }

    /**
     * SessionCallback objects use code 3 to add and code 2 to remove, separate from the zzl
     * listener codes 5 and 4.
     */
    @Override
    public final void addCallback(SessionCallback sessionCallback) throws RemoteException {
        Parcel parcel = this.zza();
        zzd.zza(parcel, sessionCallback);
        this.zzb(3, parcel);
    }

    @Override
    public final void removeCallback(SessionCallback sessionCallback) throws RemoteException {
        Parcel parcel = this.zza();
        zzd.zza(parcel, sessionCallback);
        this.zzb(2, parcel);
    }
}
