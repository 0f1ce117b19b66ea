package app.cast.framework;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import binder.BaseProxy;

/**
 * Client side of IDiscoveryManager. The descriptor passed to the base must match the remote
 * interface name exactly.
 */
public final class DiscoveryManagerProxy extends BaseProxy implements IDiscoveryManager {

    public DiscoveryManagerProxy(IBinder paramIBinder) {
        super(paramIBinder, "com.google.android.gms.cast.framework.IDiscoveryManager");
    }

    @Override
    public final i7.a_2 getDiscoveryManager() throws RemoteException {
        Parcel parcel = this.transactAndReadReply(5, this.createRequestParcel());
        // Read the binder before the reply is recycled; a parcel must not be touched after
        // recycle().
        i7.a_2 objectWrapper = i7.a_2.a_3.L2(parcel.readStrongBinder());
        parcel.recycle();
        return objectWrapper;
    }
}
