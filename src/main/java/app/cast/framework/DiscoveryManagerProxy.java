/*
 * Binder proxy for the IDiscoveryManager descriptor; its one call sends transaction 5 with the
 * parcel from zza() and wraps the strong binder read from the returned parcel as an
 * IObjectWrapper.
 */
package app.cast.framework;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.cast.zzb;
import com.google.android.gms.cast.framework.zzn;
import com.google.android.gms.dynamic.IObjectWrapper;

public final class DiscoveryManagerProxy extends zzb implements zzn {

    public DiscoveryManagerProxy(IBinder paramIBinder) {
        super(paramIBinder, "com.google.android.gms.cast.framework.IDiscoveryManager");
    }

    @Override
    public final IObjectWrapper zzai() throws RemoteException {
        Parcel parcel = this.zza(5, this.zza());
        // The binder is read before recycle, since the parcel must not be touched afterwards.
        IObjectWrapper objectWrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return objectWrapper;
    }
}
