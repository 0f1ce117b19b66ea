/*
 * Binder proxy that forwards service lifecycle calls to the IReconnectionService descriptor, with
 * onCreate, onStartCommand, onBind and onDestroy sent as transaction codes 1, 2, 3 and 4. Calls
 * sent with zzb read nothing back; those sent with zza read one value from the returned parcel and
 * recycle it.
 */
package app.cast.framework;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.cast.zzb;
import com.google.android.gms.cast.framework.zzp;
import com.google.android.gms.internal.cast.zzd;

public final class ReconnectionServiceProxy extends zzb implements zzp {

    public ReconnectionServiceProxy(IBinder paramIBinder) {
        super(paramIBinder, "com.google.android.gms.cast.framework.IReconnectionService");
    }

    @Override
    public final IBinder onBind(Intent intent) throws RemoteException {
        Parcel parcel = this.zza();
        zzd.zza(parcel, intent);
        parcel = this.zza(3, parcel);
        IBinder binder = parcel.readStrongBinder();
        parcel.recycle();
        return binder;
    }

    /**
     * Intent, flags and startId are written in that order; flags is then reused to hold the int
     * read back, which becomes the return value.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) throws RemoteException {
        Parcel parcel = this.zza();
        zzd.zza(parcel, intent);
        parcel.writeInt(flags);
        parcel.writeInt(startId);
        parcel = this.zza(2, parcel);
        flags = parcel.readInt();
        parcel.recycle();
        return flags;
    }

    @Override
    public final void onCreate() throws RemoteException {
        this.zzb(1, this.zza());
    }

    @Override
    public final void onDestroy() throws RemoteException {
        this.zzb(4, this.zza());
    }
}
