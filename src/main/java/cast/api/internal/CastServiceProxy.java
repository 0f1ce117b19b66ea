/*
 * Binder proxy for the cast service interface: sendStringArray writes the callback binder and the
 * array into a parcel and sends it one-way as transaction code 5, without waiting for a reply.
 */
package cast.api.internal;

import android.os.IBinder;
import android.os.Parcel;

import castservice.BaseProxy;
import castservice.ParcelUtils;

public final class CastServiceProxy extends BaseProxy implements CastService {

    public CastServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.cast.internal.ICastService");
    }

    @Override
    public final void sendStringArray(CastServiceCallback callback, String[] values) {
        Parcel data = obtainData();
        ParcelUtils.writeInterface(data, callback);
        data.writeStringArray(values);
        transactOneway(5, data);
    }
}
