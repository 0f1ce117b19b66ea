/*
 * Decodes ISessionProxy Binder transactions and drives the CastSession held by
 * CastSession.ProxyStub. Code 1 returns the session wrapped for the remote side. Codes 2, 3, 7 and
 * 8 read a Bundle and call start, resume, onStarting or onResuming. Code 4 ends the session with a
 * decoded boolean, code 5 returns the session timeout as a long, and code 6 returns a fixed int.
 * Unknown codes return false.
 */
package app.cast.framework;

import android.os.Bundle;
import android.os.Parcel;

import castinternal.BinderStub;
import castinternal.ParcelUtils;

import wrapper.ObjectWrapper;

public abstract class SessionProxyStub extends BinderStub implements SessionProxyCallback {
    public SessionProxyStub() {
        super("com.google.android.gms.cast.framework.ISessionProxy");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 1:
                // Every case casts this to CastSession.ProxyStub, so another subclass would throw
                // ClassCastException.
                CastSession castSession = ((CastSession.ProxyStub) this).session;
                ObjectWrapper wrapper = new ObjectWrapper<>(castSession);
                reply.writeNoException();
                ParcelUtils.writeInterface(reply, wrapper);
                return true;
            case 2:
                // The Bundle is read with Bundle.CREATOR, and the session method runs before
                // writeNoException, so an exception it throws propagates before any reply is
                // written; codes 3, 7 and 8 follow the same order.
                Bundle bundle = (Bundle) ParcelUtils.readParcelable(data, Bundle.CREATOR);
                ((CastSession.ProxyStub) this).session.start(bundle);
                reply.writeNoException();
                return true;
            case 3:
                Bundle bundle2 = (Bundle) ParcelUtils.readParcelable(data, Bundle.CREATOR);
                ((CastSession.ProxyStub) this).session.resume(bundle2);
                reply.writeNoException();
                return true;
            case 4:
                boolean proxyState = false;
                int parcelFlags = ParcelUtils.FLAGS;
                // Any nonzero int means true, e.g. 1 gives end(true) and 0 gives end(false).
                if (data.readInt() != 0) {
                    proxyState = true;
                }
                ((CastSession.ProxyStub) this).session.end(proxyState);
                reply.writeNoException();
                return true;
            case 5:
                // The timeout is written as a long, so the caller must read it back as a long.
                long timeout = ((CastSession.ProxyStub) this).session.getTimeout();
                reply.writeNoException();
                reply.writeLong(timeout);
                return true;
            case 6:
                reply.writeNoException();
                // Code 6 carries no input and replies with a fixed int constant.
                reply.writeInt(12451009);
                return true;
            case 7:
                Bundle bundle3 = (Bundle) ParcelUtils.readParcelable(data, Bundle.CREATOR);
                ((CastSession.ProxyStub) this).session.onStarting(bundle3);
                reply.writeNoException();
                return true;
            case 8:
                Bundle bundle4 = (Bundle) ParcelUtils.readParcelable(data, Bundle.CREATOR);
                ((CastSession.ProxyStub) this).session.onResuming(bundle4);
                reply.writeNoException();
                return true;
            default:
                return false;
        }
    }
}
