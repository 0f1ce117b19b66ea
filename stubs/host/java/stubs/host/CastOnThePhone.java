// Stand-in for the Cast module of Google Play services on the phone (a host's part, not the app's):
// the runner installs these Robolectric shadows so that CastContext and its SessionManager answer as
// on a phone with no Cast device on its network. The module itself, which Play services loads from
// its own APK, can't run here; no device is ever found, so no session starts.
package stubs.host;

import android.content.Context;

import androidx.mediarouter.media.MediaRouteSelector;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.SessionProvider;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

@Implements(CastContext.class)
public class CastOnThePhone {
    private static CastContext shared;
    private SessionManager sessionManager;

    @Implementation
    protected void __constructor__(Context context, CastOptions options, List<SessionProvider> providers) {
        sessionManager = new SessionManager(null, context);
    }

    @Implementation
    protected static synchronized CastContext getSharedInstance(Context context) {
        if (shared == null) {
            shared = ReflectionHelpers.callConstructor(CastContext.class,
                    ClassParameter.from(Context.class, context.getApplicationContext()),
                    ClassParameter.from(CastOptions.class, null),
                    ClassParameter.from(List.class, new ArrayList<SessionProvider>()));
        }
        return shared;
    }

    @Implementation
    protected static CastContext getSharedInstance() {
        return shared;
    }

    @Implementation
    protected SessionManager getSessionManager() {
        return sessionManager;
    }

    @Implementation
    protected int getCastState() {
        return CastState.NO_DEVICES_AVAILABLE;
    }

    /** No Cast device answers, so the selector matches no route. */
    @Implementation
    protected MediaRouteSelector getMergedSelector() {
        return MediaRouteSelector.EMPTY;
    }

    /** No device comes or goes, so the cast state never changes and no listener is told of one. */
    @Implementation
    protected void addCastStateListener(CastStateListener listener) {
    }

    @Implementation
    protected void removeCastStateListener(CastStateListener listener) {
    }

    @Implementation
    protected void setReceiverApplicationId(String applicationId) {
    }

    /** The session manager of a phone with no Cast session: no session starts or ends, so no listener is told of one. */
    @Implements(SessionManager.class)
    public static class NoSessions {

        @Implementation
        protected Session getCurrentSession() {
            return null;
        }

        @Implementation
        protected CastSession getCurrentCastSession() {
            return null;
        }

        @Implementation
        protected void endCurrentSession(boolean stopCasting) {
        }

        @Implementation
        protected <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
        }

        @Implementation
        protected void addSessionManagerListener(SessionManagerListener<Session> listener) {
        }

        @Implementation
        protected <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class type) {
        }

        @Implementation
        protected void removeSessionManagerListener(SessionManagerListener<Session> listener) {
        }

        @Implementation
        protected int getCastState() {
            return CastState.NO_DEVICES_AVAILABLE;
        }
    }
}
