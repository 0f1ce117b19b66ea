/*
 * Callback interface for lifecycle events of one CastSession subtype T: start, resume, suspend,
 * ending and end. The failure and end variants carry an int error, and the WithId variants carry
 * the session id string.
 */
package app.cast.framework;

import com.google.android.gms.cast.framework.CastSession;

public interface SessionListener<T extends CastSession> {

    void onSessionStarted(T session);

    void onSessionStartFailed(T session, int error);

    void onSessionEnded(T session, int error);

    void onSessionResumed(T session);

    void onSessionResumeFailed(T session, int error);

    void onSessionSuspended(T session, boolean suspended);

    void onSessionStartedWithId(T session, String sessionId);

    void onSessionResumedWithId(T session, String sessionId);

    void onSessionEnding(T session, int error);
}
