// Stand-in for the Cast module of Google Play services on the phone (a host's part, not the app's):
// the runner installs these Robolectric shadows so that CastContext, its SessionManager, the Cast
// session and its RemoteMediaClient answer as on a phone. The module itself, which Play services
// loads from its own APK, can't run here. The options come from the app's options provider, as the
// module reads them. Until the runner makes a receiver device appear on the network ({@link #appear}),
// no device is found and no session starts; once it appears, the device is a route of the phone's
// MediaRouter whose choice starts a session with it, and what the app asks of the session and its
// media client goes to that device (CastReceiverOnTheNetwork). The session ends when the app ends
// it or the device goes.
package stubs.host;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

@Implements(CastContext.class)
public class CastOnThePhone {
    private static CastContext shared;
    private static Context application;
    private static String receiverApplicationId = "";
    /** The receiver device on the network, once the runner made it appear, and its route on the phone. */
    private static CastReceiverOnTheNetwork receiver;
    private static MediaRouteProvider route;
    /** The session with the device, while one is up. */
    private static CastSession session;
    private static final List<CastStateListener> stateListeners = new ArrayList<>();
    @SuppressWarnings("rawtypes")
    private static final List<SessionManagerListener> sessionListeners = new ArrayList<>();
    private static SessionManager sessionManager;

    /** Each run starts on a phone with no device about, no session and no context made yet. */
    @Resetter
    public static void reset() {
        shared = null;
        application = null;
        receiverApplicationId = "";
        receiver = null;
        route = null;
        session = null;
        stateListeners.clear();
        sessionListeners.clear();
        sessionManager = null;
        // The phone's media router goes with the application it was made for.
        ReflectionHelpers.setStaticField(MediaRouter.class, "sGlobal", null);
    }

    /** A receiver device comes up on the phone's network: the phone finds it, as a route to choose. */
    public static void appear(Context context) {
        if (receiver != null) return;
        receiver = new CastReceiverOnTheNetwork("Sala");
        route = new Route(context.getApplicationContext());
        MediaRouter.getInstance(context).addProvider(route);
        changed();
    }

    /** The device leaves the network: a session with it ends, and its route goes. */
    public static void disappear(Context context) {
        if (receiver == null) return;
        end(CastStatusCodes.NETWORK_ERROR);
        MediaRouter.getInstance(context).removeProvider(route);
        receiver = null;
        route = null;
        changed();
    }

    /** The device on the network, or null. */
    public static CastReceiverOnTheNetwork receiver() {
        return receiver;
    }

    /** The session with the device, while one is up, else null. */
    public static CastSession session() {
        return session;
    }

    private static int castState() {
        return receiver == null ? CastState.NO_DEVICES_AVAILABLE : session == null ? CastState.NOT_CONNECTED : CastState.CONNECTED;
    }

    private static void changed() {
        for (CastStateListener listener : new ArrayList<>(stateListeners)) listener.onCastStateChanged(castState());
    }

    private static String category() {
        return CastMediaControlIntent.categoryForCast(receiverApplicationId);
    }

    /** The device was chosen: a session with it starts, as the framework tells the app. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void start() {
        if (session != null || receiver == null) return;
        CastSession started = ReflectionHelpers.callConstructor(CastSession.class,
                ClassParameter.from(Context.class, application), ClassParameter.from(String.class, category()),
                ClassParameter.from(String.class, "session-1"), ClassParameter.from(CastOptions.class, null),
                ClassParameter.from(com.google.android.gms.internal.cast.zzq.class, null),
                ClassParameter.from(com.google.android.gms.cast.framework.media.internal.zzk.class, null));
        for (SessionManagerListener listener : new java.util.LinkedHashSet<SessionManagerListener>(sessionListeners)) {
            listener.onSessionStarting(started);
        }
        for (CastStateListener listener : new ArrayList<>(stateListeners)) listener.onCastStateChanged(CastState.CONNECTING);
        session = started;
        for (SessionManagerListener listener : new java.util.LinkedHashSet<SessionManagerListener>(sessionListeners)) {
            listener.onSessionStarted(started, "session-1");
        }
        changed();
    }

    /** The session ends, as the framework tells the app; the phone's route goes back to the phone. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void end(int error) {
        if (session == null) return;
        CastSession ending = session;
        for (SessionManagerListener listener : new java.util.LinkedHashSet<SessionManagerListener>(sessionListeners)) {
            listener.onSessionEnding(ending);
        }
        session = null;
        for (SessionManagerListener listener : new java.util.LinkedHashSet<SessionManagerListener>(sessionListeners)) {
            listener.onSessionEnded(ending, error);
        }
        changed();
        if (MediaRouter.getInstance(application).getSelectedRoute().getProvider().getProviderInstance() == route) {
            MediaRouter.getInstance(application).unselect(MediaRouter.UNSELECT_REASON_DISCONNECTED);
        }
    }

    /** The device as a route of the phone's MediaRouter: selecting it starts the session, unselecting ends it. */
    private static class Route extends MediaRouteProvider {
        Route(Context context) {
            super(context);
            IntentFilter filter = new IntentFilter();
            filter.addCategory(category());
            filter.addCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK);
            setDescriptor(new MediaRouteProviderDescriptor.Builder().addRoute(
                    new MediaRouteDescriptor.Builder(receiver.device.getDeviceId(), receiver.device.getFriendlyName())
                            .addControlFilter(filter)
                            .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
                            .setDeviceType(MediaRouter.RouteInfo.DEVICE_TYPE_TV)
                            .setConnectionState(MediaRouter.RouteInfo.CONNECTION_STATE_DISCONNECTED)
                            .setEnabled(true).build()).build());
        }

        @Override
        public RouteController onCreateRouteController(String routeId) {
            return new RouteController() {
                @Override
                public void onSelect() {
                    start();
                }

                @Override
                public void onUnselect(int reason) {
                    end(CastStatusCodes.SUCCESS);
                }
            };
        }
    }

    /** Status codes the framework reports a session's end with. */
    private static final class CastStatusCodes {
        static final int SUCCESS = 0;
        static final int NETWORK_ERROR = 7;
    }

    @Implementation
    protected void __constructor__(Context context, CastOptions options, List<SessionProvider> providers) {
        receiverApplicationId = options != null && options.getReceiverApplicationId() != null ? options.getReceiverApplicationId() : "";
    }

    /** The first call makes the shared context with the options of the provider that the app's manifest names. */
    @Implementation
    protected static synchronized CastContext getSharedInstance(Context context) {
        if (shared == null) {
            application = context.getApplicationContext();
            CastOptions options;
            try {
                ApplicationInfo info = application.getPackageManager()
                        .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
                String provider = info.metaData.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME");
                options = ((OptionsProvider) Class.forName(provider).getDeclaredConstructor().newInstance()).getCastOptions(application);
            } catch (ReflectiveOperationException | PackageManager.NameNotFoundException | NullPointerException e) {
                throw new IllegalStateException("Failed to initialize CastContext.", e);
            }
            sessionManager = ReflectionHelpers.callConstructor(SessionManager.class,
                    ClassParameter.from(com.google.android.gms.cast.framework.zzt.class, null),
                    ClassParameter.from(Context.class, application));
            shared = ReflectionHelpers.callConstructor(CastContext.class,
                    ClassParameter.from(Context.class, application), ClassParameter.from(CastOptions.class, options),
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
        return castState();
    }

    /** The routes of Cast devices that run the app's receiver; with no device about, none matches. */
    @Implementation
    protected MediaRouteSelector getMergedSelector() {
        return new MediaRouteSelector.Builder().addControlCategory(category()).build();
    }

    @Implementation
    protected void addCastStateListener(CastStateListener listener) {
        if (!stateListeners.contains(listener)) stateListeners.add(listener);
    }

    @Implementation
    protected void removeCastStateListener(CastStateListener listener) {
        stateListeners.remove(listener);
    }

    @Implementation
    protected void setReceiverApplicationId(String applicationId) {
        receiverApplicationId = applicationId;
    }

    /**
     * The phone's session manager: at most one session, with the device, while it is chosen. Each add registers
     * the listener once more and each remove takes one registration away; a listener hears each event once.
     */
    @Implements(SessionManager.class)
    public static class Sessions {
        @Implementation
        protected void __constructor__(com.google.android.gms.cast.framework.zzt zzt, Context context) {
        }

        @Implementation
        protected Session getCurrentSession() {
            return session;
        }

        @Implementation
        protected CastSession getCurrentCastSession() {
            return session;
        }

        @Implementation
        protected void endCurrentSession(boolean stopCasting) {
            if (stopCasting && receiver != null) receiver.stop();
            end(CastStatusCodes.SUCCESS);
        }

        @Implementation
        protected <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
            sessionListeners.add(listener);
        }

        @Implementation
        protected void addSessionManagerListener(SessionManagerListener<Session> listener) {
            sessionListeners.add(listener);
        }

        @Implementation
        protected <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class type) {
            sessionListeners.remove(listener);
        }

        @Implementation
        protected void removeSessionManagerListener(SessionManagerListener<Session> listener) {
            sessionListeners.remove(listener);
        }

        @Implementation
        protected int getCastState() {
            return castState();
        }
    }

    /** A session with the device: connected from its start until it ends. */
    @Implements(Session.class)
    public static class OneSession {
        @RealObject
        private Session real;
        private String sessionId;
        private String category;

        @Implementation
        protected void __constructor__(Context context, String category, String sessionId) {
            this.category = category;
            this.sessionId = sessionId;
        }

        @Implementation
        protected String getSessionId() {
            return sessionId;
        }

        @Implementation
        protected String getCategory() {
            return category;
        }

        @Implementation
        protected boolean isConnected() {
            return session == real;
        }

        @Implementation
        protected boolean isDisconnected() {
            return session != real;
        }

        @Implementation
        protected boolean isConnecting() {
            return false;
        }

        @Implementation
        protected boolean isDisconnecting() {
            return false;
        }

        @Implementation
        protected boolean isSuspended() {
            return false;
        }

        @Implementation
        protected boolean isResuming() {
            return false;
        }
    }

    /** A Cast session with the device: its device, its volume, its media client and the app's messages. */
    @Implements(CastSession.class)
    public static class OneCastSession extends OneSession {
        private RemoteMediaClient client;

        @Implementation
        protected void __constructor__(Context context, String category, String sessionId, CastOptions options,
                com.google.android.gms.internal.cast.zzq zzq, com.google.android.gms.cast.framework.media.internal.zzk zzk) {
            super.__constructor__(context, category, sessionId);
            client = ReflectionHelpers.callConstructor(RemoteMediaClient.class,
                    ClassParameter.from(com.google.android.gms.cast.internal.zzah.class, null));
        }

        @Implementation
        protected CastDevice getCastDevice() {
            return receiver != null ? receiver.device : null;
        }

        @Implementation
        protected RemoteMediaClient getRemoteMediaClient() {
            return client;
        }

        @Implementation
        protected double getVolume() {
            return receiver != null ? receiver.volume : 0;
        }

        @Implementation
        protected void setVolume(double volume) {
            if (receiver != null) receiver.setVolume(volume);
        }

        @Implementation
        protected void setMessageReceivedCallbacks(String namespace, Cast.MessageReceivedCallback callback) {
            if (receiver != null) receiver.listen(namespace, callback);
        }

        @Implementation
        protected void removeMessageReceivedCallbacks(String namespace) {
            if (receiver != null) receiver.stopListening(namespace);
        }

        @Implementation
        protected PendingResult<Status> sendMessage(String namespace, String message) {
            if (receiver == null) return PendingResults.immediatePendingResult(new Status(CastStatusCodes.NETWORK_ERROR));
            receiver.receive(namespace, message);
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }
    }

    /** The session's media client: it hands what the app asks to the device and reads back what the device holds. */
    @Implements(RemoteMediaClient.class)
    public static class MediaOnTheDevice {
        @Implementation
        protected void __constructor__(com.google.android.gms.cast.internal.zzah zzah) {
        }

        private static PendingResult<RemoteMediaClient.MediaChannelResult> done() {
            RemoteMediaClient.MediaChannelResult result = new RemoteMediaClient.MediaChannelResult() {
                @Override
                public Status getStatus() {
                    return receiver != null ? Status.RESULT_SUCCESS : new Status(CastStatusCodes.NETWORK_ERROR);
                }

                @Override
                public JSONObject getCustomData() {
                    return null;
                }

                @Override
                public com.google.android.gms.cast.MediaError getMediaError() {
                    return null;
                }
            };
            return PendingResults.immediatePendingResult(result);
        }

        @Implementation
        protected PendingResult<RemoteMediaClient.MediaChannelResult> load(MediaLoadRequestData request) {
            if (receiver != null) {
                Boolean autoplay = request.getAutoplay();
                receiver.load(request.getMediaInfo(), autoplay == null || autoplay, request.getCurrentTime(), request.getCustomData());
            }
            return done();
        }

        @Implementation
        protected PendingResult<RemoteMediaClient.MediaChannelResult> load(MediaInfo info, boolean autoplay, long position) {
            if (receiver != null) receiver.load(info, autoplay, position, null);
            return done();
        }

        @Implementation
        protected PendingResult<RemoteMediaClient.MediaChannelResult> play() {
            if (receiver != null) receiver.play();
            return done();
        }

        @Implementation
        protected PendingResult<RemoteMediaClient.MediaChannelResult> pause() {
            if (receiver != null) receiver.pause();
            return done();
        }

        @Implementation
        protected PendingResult<RemoteMediaClient.MediaChannelResult> stop() {
            if (receiver != null) receiver.stop();
            return done();
        }

        @Implementation
        protected PendingResult<RemoteMediaClient.MediaChannelResult> seek(MediaSeekOptions options) {
            if (receiver != null) receiver.seek(options.getPosition());
            return done();
        }

        @Implementation
        protected MediaInfo getMediaInfo() {
            return receiver != null ? receiver.media : null;
        }

        @Implementation
        protected long getApproximateStreamPosition() {
            return receiver != null ? receiver.position() : 0;
        }

        @Implementation
        protected boolean isPlaying() {
            return receiver != null && receiver.state.equals("playing");
        }
    }
}
