/*
 * Pairs a SessionListener with the Class of the session type it accepts, so SessionManagerStub can
 * filter incoming sessions with isInstance and cast them before forwarding.
 */
package app.cast.framework;

import com.google.android.gms.cast.framework.CastSession;

public final class SessionListenerWrapper<T extends CastSession> extends SessionManagerStub {
    public final SessionListener<T> listener;
    public final Class<T> sessionClass;

    public SessionListenerWrapper(SessionListener<T> sessionListener, Class<T> sessionClass) {
        this.listener = sessionListener;
        this.sessionClass = sessionClass;
    }
}
