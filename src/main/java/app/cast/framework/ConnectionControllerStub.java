/*
 * Decodes ICastConnectionController Binder transactions and turns them into calls on the owning
 * CastDeviceSession's Cast client. Join (code 1) and launch (code 2) read their arguments, wrap a
 * request runner in an ApiCall, and submit it through c(1, ...). They then convert the returned
 * task into a PendingCall with result and status mappers, and attach a StatusCallback labeled with
 * the operation name. Code 3 submits a SessionCall without tracking its result, code 4 passes a
 * state int to CastDeviceSession.notifyState, and code 5 replies with a fixed int. Each branch
 * casts this to CastDeviceSession.ConnectionHandler, so any other subclass fails with
 * ClassCastException.
 */
package app.cast.framework;

import android.os.Parcel;

import apicall.ApiCall;
import calls.SessionCall;
import castapi.AppLaunchOptions;
import castapi.CastClient;
import castapi.CastClientImpl;
import castapi.LaunchRequest;
import castinternal.BinderStub;
import castinternal.CastConnection;
import castinternal.CastConnectionImpl;
import castinternal.JoinResultMapper;
import castinternal.ParcelUtils;
import joinstatus.JoinStatusMapper;
import launch.LaunchResultMapper;
import launchstatus.LaunchStatusMapper;
import pending.PendingCall;
import taskutil.TaskConverter;

public abstract class ConnectionControllerStub extends BinderStub implements ConnectionController {

    public ConnectionControllerStub() {
        super("com.google.android.gms.cast.framework.ICastConnectionController");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        PendingCall pendingCall = null;

        if (code == 1) {
            // Both strings are read, in the order the caller wrote them, even when there is no
            // connection or client; in that case nothing is sent and the reply still reports no
            // exception.
            String applicationId = data.readString();
            String sessionId = data.readString();
            CastDeviceSession.ConnectionHandler controller = (CastDeviceSession.ConnectionHandler) this;
            CastConnection connection = controller.owner.connection;
            if (connection != null) {
                CastClient client = ((CastConnectionImpl) connection).client;
                if (client != null) {
                    com.google.android.gms.common.api.b_2 api = (CastClientImpl) client;
                    ApiCall.Builder builder = new ApiCall.Builder<>();
                    builder.runner = new JoinRequest(api, applicationId, sessionId);
                    // The PendingCall is kept only long enough to attach the callback;
                    // StatusCallback is an inner instance of the owning session and receives the
                    // operation name.
                    pendingCall = TaskConverter.toPendingResult(api.c(1, builder.build()), JoinResultMapper.RESULT, JoinStatusMapper.STATUS);
                    pendingCall.setCallback(controller.owner.new StatusCallback("joinApplication"));
                }
            }
            reply.writeNoException();
            return true;
        } else if (code == 2) {
            String applicationId = data.readString();
            // Launch options follow the application id and are read with the AppLaunchOptions
            // creator.
            AppLaunchOptions launchOptions = (AppLaunchOptions) ParcelUtils.readParcelable(data, AppLaunchOptions.CREATOR);
            CastDeviceSession.ConnectionHandler controller = (CastDeviceSession.ConnectionHandler) this;
            CastConnection connection = controller.owner.connection;
            if (connection != null) {
                CastClient client = ((CastConnectionImpl) connection).client;
                if (client != null) {
                    CastClientImpl clientImpl = (CastClientImpl) client;
                    ApiCall.Builder builder = new ApiCall.Builder<>();
                    builder.runner = new LaunchRequest(clientImpl, applicationId, launchOptions);
                    pendingCall = TaskConverter.toPendingResult(clientImpl.c(1, builder.build()), LaunchResultMapper.RESULT, LaunchStatusMapper.STATUS);
                    pendingCall.setCallback(controller.owner.new StatusCallback("launchApplication"));
                }
            }
            reply.writeNoException();
            return true;
        } else if (code == 3) {
            String value = data.readString();
            CastConnection connection = ((CastDeviceSession.ConnectionHandler) this).owner.connection;
            if (connection != null) {
                CastClient client = ((CastConnectionImpl) connection).client;
                if (client != null) {
                    com.google.android.gms.common.api.b_2 api = (CastClientImpl) client;
                    ApiCall.Builder builder = new ApiCall.Builder<>();
                    // Code 3 builds a SessionCall from the string and the int 1 and submits it;
                    // unlike codes 1 and 2, no PendingCall or callback is attached, so its result
                    // is not observed here.
                    builder.runner = new SessionCall(api, value, 1);
                    api.c(1, builder.build());
                }
            }
            reply.writeNoException();
            return true;
        } else if (code == 4) {
            int state = data.readInt();
            CastDeviceSession.ConnectionHandler controller = ((CastDeviceSession.ConnectionHandler) this);
            CastDeviceSession session = controller.owner;
            // The state goes straight to the session's static notifyState, with no connection or
            // client check.
            CastDeviceSession.notifyState(session, state);
            reply.writeNoException();
            return true;
        } else if (code != 5) {
            return false;
        } else {
            reply.writeNoException();
            reply.writeInt(12451009);
            return true;
        }
    }
}
