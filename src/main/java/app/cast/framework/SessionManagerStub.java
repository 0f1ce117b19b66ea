/*
 * Decodes ISessionManagerListener Binder transactions and forwards them to the SessionListener
 * held by the concrete SessionListenerWrapper. Code 1 returns the listener wrapped in an
 * IObjectWrapper. Codes 2 to 10 each read a strong binder, unwrap it into a CastSession and read
 * one extra argument where the event has one. They call the matching listener method only if the
 * session is an instance of the wrapper's sessionClass and the listener is non-null. Code 11
 * replies with a fixed int constant, and any other code returns false. Each of codes 2 to 10
 * writes a no-exception reply even when the event is filtered out.
 */
package app.cast.framework;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.internal.cast.zza;
import com.google.android.gms.internal.cast.zzd;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

public abstract class SessionManagerStub extends zza implements SessionCallback {
    public SessionManagerStub() {
        super("com.google.android.gms.cast.framework.ISessionManagerListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 1:
                // Every case casts this to SessionListenerWrapper, so any other subclass would
                // throw ClassCastException.
                SessionListener listener = ((SessionListenerWrapper) this).listener;
                // The local listener object itself is wrapped so the remote side can refer back to
                // it.
                IObjectWrapper wrapper = ObjectWrapper.wrap(listener);
                reply.writeNoException();
                zzd.zza(reply, wrapper);
                return true;
            case 2:
                // The binder carries an IObjectWrapper; unwrap returns the object it holds, which
                // is then cast to CastSession.
                IBinder binder2 = data.readStrongBinder();
                CastSession itf = (CastSession) ObjectWrapper.unwrap(IObjectWrapper.Stub.asInterface(binder2));
                SessionListenerWrapper listener2 = (SessionListenerWrapper) this;
                // Filtering by sessionClass means a listener registered for one session subtype
                // ignores events for other types, while the transaction still succeeds; a null
                // listener is skipped the same way.
                if (listener2.sessionClass.isInstance(itf)) {
                    SessionListener listener3 = listener2.listener;
                    if (listener3 != null) {
                        listener3.onSessionStarted((CastSession) listener2.sessionClass.cast(itf));
                    }
                }
                reply.writeNoException();
                return true;
            case 3:
                IBinder binder3 = data.readStrongBinder();
                // The session id is read after the binder, so the parcel must be written binder
                // first, then string; this order holds for every case with an extra argument.
                String sessionId = data.readString();
                CastSession itf2 = (CastSession) ObjectWrapper.unwrap(IObjectWrapper.Stub.asInterface(binder3));
                SessionListenerWrapper listener4 = (SessionListenerWrapper) this;
                if (listener4.sessionClass.isInstance(itf2)) {
                    SessionListener listener5 = listener4.listener;
                    if (listener5 != null) {
                        CastSession cast = (CastSession) listener4.sessionClass.cast(itf2);
                        listener5.onSessionStartedWithId(cast, sessionId);
                    }
                }
                reply.writeNoException();
                return true;
            case 4:
                IBinder binder4 = data.readStrongBinder();
                // The int after the binder is passed through as the start-failure error.
                int startError = data.readInt();
                CastSession itf3 = (CastSession) ObjectWrapper.unwrap(IObjectWrapper.Stub.asInterface(binder4));
                SessionListenerWrapper listener6 = (SessionListenerWrapper) this;
                if (listener6.sessionClass.isInstance(itf3)) {
                    SessionListener listener7 = listener6.listener;
                    if (listener7 != null) {
                        CastSession cast2 = (CastSession) listener6.sessionClass.cast(itf3);
                        listener7.onSessionStartFailed(cast2, startError);
                    }
                }
                reply.writeNoException();
                return true;
            case 5:
                IBinder binder5 = data.readStrongBinder();
                CastSession itf4 = (CastSession) ObjectWrapper.unwrap(IObjectWrapper.Stub.asInterface(binder5));
                SessionListenerWrapper listener8 = (SessionListenerWrapper) this;
                if (listener8.sessionClass.isInstance(itf4)) {
                    SessionListener listener9 = listener8.listener;
                    if (listener9 != null) {
                        listener9.onSessionResumed((CastSession) listener8.sessionClass.cast(itf4));
                    }
                }
                reply.writeNoException();
                return true;
            case 6:
                IBinder binder6 = data.readStrongBinder();
                // The int after the binder is passed through as the resume-failure error.
                int resumeError = data.readInt();
                CastSession itf5 = (CastSession) ObjectWrapper.unwrap(IObjectWrapper.Stub.asInterface(binder6));
                SessionListenerWrapper listener10 = (SessionListenerWrapper) this;
                if (listener10.sessionClass.isInstance(itf5)) {
                    SessionListener listener11 = listener10.listener;
                    if (listener11 != null) {
                        CastSession cast3 = (CastSession) listener10.sessionClass.cast(itf5);
                        listener11.onSessionResumeFailed(cast3, resumeError);
                    }
                }
                reply.writeNoException();
                return true;
            case 7:
                IBinder binder7 = data.readStrongBinder();
                // The session id string after the binder goes to onSessionResumedWithId.
                String sessionId2 = data.readString();
                CastSession itf6 = (CastSession) ObjectWrapper.unwrap(IObjectWrapper.Stub.asInterface(binder7));
                SessionListenerWrapper listener12 = (SessionListenerWrapper) this;
                if (listener12.sessionClass.isInstance(itf6)) {
                    SessionListener listener13 = listener12.listener;
                    if (listener13 != null) {
                        CastSession cast4 = (CastSession) listener12.sessionClass.cast(itf6);
                        listener13.onSessionResumedWithId(cast4, sessionId2);
                    }
                }
                reply.writeNoException();
                return true;
            case 8:
                IBinder binder8 = data.readStrongBinder();
                boolean wasSuspended = false;
                int parcelFlags = 0;
                // Any nonzero int decodes as true, e.g. 1 and 5 both give true and only 0 gives
                // false.
                if (data.readInt() != 0) {
                    wasSuspended = true;
                }
                CastSession itf7 = (CastSession) ObjectWrapper.unwrap(IObjectWrapper.Stub.asInterface(binder8));
                SessionListenerWrapper listener14 = (SessionListenerWrapper) this;
                if (listener14.sessionClass.isInstance(itf7)) {
                    SessionListener listener15 = listener14.listener;
                    if (listener15 != null) {
                        CastSession cast5 = (CastSession) listener14.sessionClass.cast(itf7);
                        listener15.onSessionSuspended(cast5, wasSuspended);
                    }
                }
                reply.writeNoException();
                return true;
            case 9:
                IBinder binder9 = data.readStrongBinder();
                // Code 9 is the ending event; its int goes to onSessionEnding, separate from code
                // 10, which reports the session as ended.
                int endingReason = data.readInt();
                CastSession itf8 = (CastSession) ObjectWrapper.unwrap(IObjectWrapper.Stub.asInterface(binder9));
                SessionListenerWrapper listener16 = (SessionListenerWrapper) this;
                if (listener16.sessionClass.isInstance(itf8)) {
                    SessionListener listener17 = listener16.listener;
                    if (listener17 != null) {
                        CastSession cast6 = (CastSession) listener16.sessionClass.cast(itf8);
                        listener17.onSessionEnding(cast6, endingReason);
                    }
                }
                reply.writeNoException();
                return true;
            case 10:
                IBinder binder10 = data.readStrongBinder();
                // The int after the binder is passed through as the end error to onSessionEnded.
                int endError = data.readInt();
                CastSession itf9 = (CastSession) ObjectWrapper.unwrap(IObjectWrapper.Stub.asInterface(binder10));
                SessionListenerWrapper listener18 = (SessionListenerWrapper) this;
                if (listener18.sessionClass.isInstance(itf9)) {
                    SessionListener listener19 = listener18.listener;
                    if (listener19 != null) {
                        CastSession cast7 = (CastSession) listener18.sessionClass.cast(itf9);
                        listener19.onSessionEnded(cast7, endError);
                    }
                }
                reply.writeNoException();
                return true;
            case 11:
                reply.writeNoException();
                // Code 11 carries no input and replies with a fixed int constant.
                reply.writeInt(12451009);
                return true;
            default:
                // Unknown codes return false, leaving the transaction unhandled.
                return false;
        }
    }
}
