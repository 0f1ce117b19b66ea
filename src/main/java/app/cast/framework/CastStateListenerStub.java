/*
 * Binder stub for the ICastStateListener interface that forwards incoming transactions to one
 * local CastStateTarget.
 */
package app.cast.framework;

import android.os.Parcel;

import castinternal.BinderStub;
import castinternal.ParcelUtils;

import wrapper.ObjectWrapper;

public final class CastStateListenerStub extends BinderStub implements CastStateCallback {
    public final CastStateTarget listener;

    public CastStateListenerStub(CastStateTarget castStateTarget) {
        super("com.google.android.gms.cast.framework.ICastStateListener");
        this.listener = castStateTarget;
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Code 1 returns the listener itself in an ObjectWrapper, so the remote side can hold a
        // handle to this local object.
        if (code == 1) {
            CastStateTarget castStateTarget = this.listener;
            ObjectWrapper wrapper = new ObjectWrapper<>(castStateTarget);
            reply.writeNoException();
            ParcelUtils.writeInterface(reply, wrapper);
            return true;
        } else if (code == 2) {
            // Code 2 carries the new cast state as a single int, passed through unchanged.
            this.listener.onCastStateChanged(data.readInt());
            reply.writeNoException();
            return true;
        } else if (code != 3) {
            return false;
        } else {
            reply.writeNoException();
            reply.writeInt(12451009);
            return true;
        }
    }
}
