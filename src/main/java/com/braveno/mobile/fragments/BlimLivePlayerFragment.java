/*
 * Plays a live channel's DASH stream in a fragment, around one ExoPlayer instance that startPlayer
 * creates and releasePlayer frees, while lifecycle callbacks pause, detach or release it. Player
 * state events drive a loading indicator, a progress ticker and a play-context handshake with the
 * server. requestPlayContext sends the current handshake state, and the two static handlers either
 * advance it or react to HTTP error codes. Playback errors go through an account check before a
 * retry or an exit. The fragment also relays cast session starts, connectivity changes and audio
 * capability changes, and at a show's end it drops listings that have finished.
 */
package com.braveno.mobile.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import api.actions.ChannelPlayContextAction;
import api.actions.LivePlayContextAction;

import com.google.android.exoplayer2.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer2.audio.AudioCapabilities;

import butterknife.BindView;
import butterknife.ButterKnife;

import callbacks.BooleanCallback;
import callbacks.DataSourceProvider;
import callbacks.LiveFragmentHost;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastStateListener;

import app.cast.CastSessionManager;

import castsupport.CastLoader;

import com.braveno.Blim;
import com.braveno.R;
import com.braveno.blimcore.analytics.BlimAnalytics;
import com.braveno.blimcore.analytics.TextFormatter;
import com.braveno.blimcore.data.managers.UserManager;
import com.braveno.blimcore.data.models.epg.Channel;
import com.braveno.blimcore.data.models.epg.Listing;
import com.braveno.blimcore.data.models.epg.Stream;
import com.braveno.blimcore.data.models.error.BlimError;
import com.braveno.blimcore.data.models.error.BlimThrowable;
import com.braveno.blimcore.data.models.play_context.PlayContext;
import com.braveno.blimcore.utils.DateTimeUtils;
import com.braveno.blimcore.utils.DeviceUtils;
import com.braveno.blimcore.utils.PrivilegesUtils;
import com.braveno.common.iab.SubscriptionGate;
import com.braveno.mobile.activities.InitActivity;
import com.braveno.mobile.views.LivePlayerController;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import com.google.android.exoplayer2.drm.DrmSessionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import com.github.pwittchen.reactivenetwork.library.ReactiveNetwork;

import rx.internal.operators.OperatorOnBackpressureBuffer;
import rx.internal.operators.OnSubscribeLift;

import app.playback.DownloadHelper2;
import app.playback.DrmLicenseProvider;
import app.playback.PlaybackExperienceLogger;
import app.playback.PlaybackListener;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.PlaybackParameters;
import com.braveno.common.player.BlimPlayerCore;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.RenderersFactory;

import app.callbacks3.DialogClickListener;
import app.callbacks3.PlayContextObserver;
import app.callbacks3.PlaybackRetryAction;
import app.callbacks3.ErrorRetryRunnable;
import app.callbacks3.PlayerStateListener;
import app.callbacks3.TaskRunnable;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

import rx.schedulers.Schedulers;

import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;

import rx.subscriptions.CompositeSubscription;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultAllocator;

import app.callbacks.DispatchRunnable;

import rx.android.schedulers.AndroidSchedulers;

import com.google.android.exoplayer2.upstream.DataSource;

import com.google.android.exoplayer2.video.VideoListener;

/**
 * Helper objects such as PlayerStateListener, PlaybackRetryAction, PlayContextObserver and
 * ErrorRetryRunnable are built with this fragment, and most fields are public. Treat field changes
 * as visible to those classes too.
 */
public class BlimLivePlayerFragment extends Fragment implements SurfaceHolder.Callback, Player.EventListener,
        VideoListener, AudioCapabilitiesReceiver.Listener, LivePlayerController.PlayerControllerListener {

    private static final String TAG = "BlimLivePlayerFragment";
    public static final int ZERO_INT = 0;
    /**
     * Static, so every instance shares one value. updateCastState writes it, and
     * getPlaybackPosition reports it only while a player exists.
     */
    public static long playbackPosition = ZERO_INT;

    @BindView(R.id.surface_view) public SurfaceView surfaceView;
    @BindView(R.id.video_frame) public AspectRatioFrameLayout videoLayout;
    @BindView(R.id.progressbar_loading) public ProgressBar progressBarLoading;
    @BindView(R.id.player_controller) public LivePlayerController playerController;
    @BindView(R.id.channel_logo) public ImageView channelSwipeLogo;

    /**
     * Wall-clock millis of the last heartbeat in seekTo. Starting at 0 makes the first call fire
     * at once, because any current time minus 0 exceeds the interval.
     */
    public long lastProgressCheckTime = 0;

    /**
     * Rearmed by every startPlayer, so the first READY of each new player runs the one-time create
     * request and calls the controller's onPlayerReady.
     */
    public boolean isFirstReady = true;
    public DefaultTrackSelector trackSelector;
    public SimpleExoPlayer player = null;
    public PlaybackExperienceLogger playbackStats;
    public AudioCapabilitiesReceiver analyticsTracker;
    public CastContext castManager;
    public CastStateListener playerListener;

    public Subscription progressSubscription;
    public DataSource.Factory dataSourceFactory;
    public CompositeSubscription subscriptions;
    public NetworkRestrictionHelper deviceSupportChecker;
    public Subscription sessionSubscription;
    public Channel channel;
    public Listing currentListing;
    public PlayContextState playContextState = PlayContextState.CREATE;
    public PlayContext playContext;
    public PlayerControlState playerControlState = PlayerControlState.FULLSCREEN;
    public LivePlayerController.PlayerControllerListener parentListener;
    public PlaybackListener sessionListener;
    /**
     * Reset to 0 on READY and before the audio-capability rebuild. onPlayerError picks the general
     * decoder message and skips the account check when this is above 0.
     */
    public int decoderErrorCount = 0;
    /**
     * Multiplier for the heartbeat gap in seekTo. It starts at 1, grows by one for each
     * unclassified error outside a timeline retry, and goes back to 1 on any successful play
     * context. With a 30 s interval and retryCount 3, the next heartbeat waits more than 90000 ms.
     */
    public int retryCount = 1;
    public BooleanCallback playerInfo;
    /**
     * Wall-clock millis when buffering began, or 0 when the player is not buffering. seekTo raises
     * a timeout error once this is 10 s old.
     */
    public long bufferingStartTime;
    public LivePlayerController.SwipeListener swipeListener = null;
    public LiveFragmentHost liveFragment = null;

    /**
     * Bound to the looper of the thread that constructs the fragment. The media source delivers
     * its media and DRM events to sessionListener through it.
     */
    public final Handler handler = new Handler();
    /**
     * Emits every 100 ms once subscribed; startProgressTimer keeps at most one subscription to it
     * at a time.
     */
    public final Observable<Long> progressTimer =
            Observable.interval(100L, TimeUnit.MILLISECONDS);

    /**
     * The same meter object goes to the player builder and to the data source factory built in
     * onResume.
     */
    public final DefaultBandwidthMeter renderersFactory = new DefaultBandwidthMeter.Builder(getContext()).build();

    /**
     * Layout modes for the controller's setUpControls. setControlsLocked forces MAXIMIZED and
     * setPlaybackState forces MINIMIZED, whatever their arguments.
     */
    public enum PlayerControlState {
        MINIMIZED, MAXIMIZED, FULLSCREEN
    }

    /**
     * Stage of the play-context handshake. requestPlayContext sends the current value and never
     * sends while it is CREATE, and onPlayContextReceived advances it after each successful reply.
     */
    public enum PlayContextState {
        CREATE, START, CONTINUE, STOP
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If getArguments() is null, channel and currentListing stay null, and later code such as startPlayer
        // and onShowEnded dereferences channel.
        if (getArguments() != null) {
            // Both are read as serializable values; a different type stored under either key makes
            // the cast throw.
            channel = (Channel) getArguments().getSerializable("channel");
            currentListing = (Listing) getArguments().getSerializable("currentListing");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater
                .inflate(R.layout.fragment_blim_live_player, container, false);
        ButterKnife.bind(this, view);

        if (playerController != null) {
            playerController.setActivity(getActivity());
        }

        if (surfaceView != null && surfaceView.getHolder() != null) {
            // The holder callbacks let the player attach or drop its output as the surface appears
            // and disappears.
            surfaceView.getHolder().addCallback(this);
            surfaceView.setWillNotDraw(false);

            if (getContext() != null) {
                // The receiver calls onAudioCapabilitiesChanged, which rebuilds the player. It is
                // unregistered in onDestroy, not onDestroyView.
                analyticsTracker = new AudioCapabilitiesReceiver(getContext(), this);
                analyticsTracker.register();
            }

            if (playerController != null) {
                // The listener is handed over only here, so it has to be assigned before the view
                // is created; a later assignment to the field does not reach the controller.
                playerController.setSwipeListener(swipeListener);
                playerController.setHolder(surfaceView);
                playerController.setPlayerControllerListener(this);
                playerController.setCurrentListing(currentListing);
                playerController.setUpControls(playerControlState);
            }
        }

        // getSharedInstance can throw at runtime when the cast framework cannot load. The catch
        // leaves castManager null, so all of the cast wiring below is skipped and local playback
        // is unaffected.
        try {
            if (getActivity() != null) {
                castManager = CastContext.getSharedInstance(getActivity());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        if (castManager != null) {
            playerListener = new PlayerStateListener(this);
            // The subscription is ended in onDestroyView; a new view makes a new one.
            sessionSubscription = CastSessionManager
                    .INSTANCE
                    .stateEvents
                    .subscribe(new Observer<String>() {

                @Override
                public void onCompleted() {
                    // Do nothing
                }

                @Override
                public void onError(Throwable e) {
                    // Do nothing
                }

                @Override
                public void onNext(String state) {
                    // channel, currentListing and playerInfo are read when the event arrives, so a
                    // channel change made before the session starts sends the new channel.
                    if (state.equalsIgnoreCase("Started") && getActivity() != null) {
                        CastLoader.loadMedia(getActivity()
                                .getApplicationContext(), channel, currentListing, playerInfo);
                    }
                }
            });
        }

        return view;
    }

    @Override
    public void setControlsLocked(boolean locked) {
        if (playerController != null) {
            playerController.setUpControls(PlayerControlState.MAXIMIZED);
        }

        if (parentListener != null) {
            parentListener.setControlsLocked(locked);
        }
    }

    @Override
    public boolean isControlsLocked() {
        // Always reports unlocked, whatever setControlsLocked received.
        return false;
    }

    public final void startProgressTimer() {
        // A live subscription is kept, so repeated READY events do not stack timers. Ticks are
        // dropped under backpressure, moved to the main thread and handled by an empty action.
        if(progressSubscription == null || progressSubscription.isUnsubscribed()) {
            progressSubscription = progressTimer
                    .onBackpressureDrop()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(rx.functions.Actions.empty());
        }
    }

    public final void stopProgressTimer() {
        // Nulling the field lets startProgressTimer see the timer as stopped; once it is null,
        // further calls do nothing.
        if(progressSubscription != null) {
            if (!progressSubscription.isUnsubscribed()) {
                progressSubscription.unsubscribe();
            }
            progressSubscription = null;
        }
    }

    /**
     * Called by PlayerStateListener once a cast session is connecting and the local player has
     * been paused: playback moves to the cast device, so the local ticks and controls stop and the
     * shared position is set to the given value (a live channel has none to carry over, so 0).
     */
    public final void updateCastState(int position) {
        stopProgressTimer();
        if (playerController != null) {
            playerController.stop();
        }
        playbackPosition = position;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Before startPlayer runs there is no player to attach. In that case startPlayer attaches
        // the surface itself.
        if (player != null) {
            player.setVideoSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // No code needed, unimplemented
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Ticks stop together with the surface, but the player survives and gets the new surface
        // in surfaceCreated.
        stopProgressTimer();

        if (player != null) {
            player.clearVideoSurface();
        }
    }

    @Override
    public void onPause() {
        // Unhooks observers and subscriptions and pauses the player without releasing it. The
        // player object is freed only in onStop on flagged devices, or in onDestroy.
        super.onPause();

        // Stop observing content changes registered by the controller
        if (playerController != null &&
                playerController.getContext() != null &&
                playerController.getContext().getContentResolver() != null &&
                playerController.contentObserver != null) {
            playerController.getContext().getContentResolver()
                    .unregisterContentObserver(playerController.contentObserver);
        }

        // playerListener is only created when castManager exists, so this single check covers
        // both.
        if (castManager != null) {
            castManager.removeCastStateListener(playerListener);
        }

        // Ends the network watcher added in onResume. onResume builds a fresh composite each time,
        // because an unsubscribed CompositeSubscription would end anything added to it later at
        // once.
        if (subscriptions != null) {
            if (sessionSubscription != null) {
                subscriptions.remove(sessionSubscription);
            }
            subscriptions.unsubscribe();
            subscriptions.clear();
        }

        if (playerController != null) {
            playerController.stop();
        }

        if (player != null) {
            // Pausing this way keeps the prepared media and buffer, so the same player can
            // continue later.
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onResume() {
        // Rebuilds helpers for each resume. The host activity must implement DataSourceProvider,
        // because the cast is unchecked. startPlayer and changeChannel rely on dataSourceFactory
        // and deviceSupportChecker being set here.
        super.onResume();

        dataSourceFactory = getActivity() != null ?
                ((DataSourceProvider) getActivity()).buildDataSourceFactory(renderersFactory) : null;
        deviceSupportChecker = new NetworkRestrictionHelper();

        if (getContext() != null) {
            subscriptions = new CompositeSubscription();
            // Each connectivity change goes to PlaybackRetryAction on the main thread; changes it
            // cannot keep up with are dropped.
            subscriptions.add(
                    ReactiveNetwork.observeNetworkConnectivity(getContext().
                            getApplicationContext())
                            .onBackpressureDrop()
                            .subscribeOn(Schedulers
                                    .io())
                            .observeOn(AndroidSchedulers
                                    .mainThread())
                            .subscribe(new PlaybackRetryAction(this))
            );
        }

        if (castManager != null) {
            castManager.addCastStateListener(playerListener);
        }

        // sessionSubscription is null after onDestroyView, and it is made again only when a new
        // view is created with a cast context.
        if (sessionSubscription != null && subscriptions != null) {
            subscriptions.add(sessionSubscription);
        }
    }

    @Override
    public void onStop() {
        // The player is freed here only on devices that hasANRIssue flags; on other devices it
        // stays paused until onDestroy.
        super.onStop();

        if (DeviceUtils.hasANRIssue()) {
            releasePlayer();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cast state subscription made with this view ends with it; a new view makes its own.
        if (sessionSubscription != null) {
            sessionSubscription.unsubscribe();
            sessionSubscription = null;
        }
    }

    @Override
    public void onDestroy() {
        // The STOP report has to go out before releasePlayer, because requestPlayContext returns
        // at once without a player. It reads the channel and listing ids at call time.
        super.onDestroy();

        if (analyticsTracker != null) {
            analyticsTracker.unregister();
        }

        if (player != null) {
            playContextState = PlayContextState.STOP;
            requestPlayContext();

            releasePlayer();
        }
    }

    /**
     * Builds and prepares a player for the current channel. When a player already exists or the
     * fragment is detached, it returns after showing the loader and notifying the controller, so
     * callers must call releasePlayer first to switch streams. Needs a non-null channel, and needs
     * deviceSupportChecker from onResume unless the device is low-performing.
     */
    public final void startPlayer(boolean playWhenReady) {
        setProgressVisibility(View.VISIBLE);

        if (playerController != null) {
            playerController.onPlayerStart();
        }

        if (player != null ||
                getContext() == null ||
                getActivity() == null) {
            return;
        }

        // Adaptive switching rules: a switch up needs at least 10 s buffered, a switch down is
        // allowed below 25 s, 25 s are kept after a discard, and 95 % of the bandwidth estimate is
        // usable.
        AdaptiveTrackSelection.Factory bandwidthMeter = new AdaptiveTrackSelection.Factory(
                10000,
                25000,
                25000, 0.95f);
        trackSelector = new DefaultTrackSelector(getContext(), bandwidthMeter);

        // Low-performing devices, and devices the checker denies high quality, are capped at
        // 512x288; the others are capped at their screen size. Both branches force the highest
        // bitrate that fits under the cap.
        if (DeviceUtils.isLowPerforming(getContext()) ||
                !deviceSupportChecker.allowsHighQuality(getContext())) {
            DefaultTrackSelector.ParametersBuilder parameters = new DefaultTrackSelector.ParametersBuilder(getContext());
            parameters.setMaxVideoSize(512, 288);
            parameters.setForceHighestSupportedBitrate(true);
            parameters.setForceLowestBitrate(false);
            trackSelector.setParameters(parameters);
        } else {
            int maxWidth = DeviceUtils.getScreenWidth(getActivity());
            int maxHeight = DeviceUtils.getScreenHeight(getActivity());

            DefaultTrackSelector.ParametersBuilder parameters = new DefaultTrackSelector.ParametersBuilder(getContext());
            parameters.setMaxVideoSize(maxWidth, maxHeight);
            parameters.setForceHighestSupportedBitrate(true);
            parameters.setForceLowestBitrate(false);
            trackSelector.setParameters(parameters);
        }

        // The description is "Channel: " plus the title, or "unknown" without a channel. The stats
        // object outlives releasePlayer and is logged by changeChannel and exitPlayer.
        playbackStats = PlaybackExperienceLogger.createFromDescription(true,
                channel == null ?
                        "unknown" : "Channel: " + channel.getTitle());
        sessionListener = new PlaybackListener(trackSelector, playbackStats);

        DrmSessionManager drmSessionManager;

        try {
            // A failure here ends startup before any player exists, so player stays null.
            drmSessionManager = createDrmSessionManager(DownloadHelper2.widevineUuid);
        } catch (UnsupportedDrmException e) {
            int messageId;

            // The unsupported-scheme reason logs the device manufacturer and model and shows the
            // not-compatible message; any other reason shows the unknown-DRM message. Analytics
            // failures are swallowed, so the toast and exit always run.
            if (e.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME) {
                try {
                    BlimAnalytics.INSTANCE.onPlayerErrorEvent("Live Player",
                            channel == null || channel.getTitle() == null ?
                                    "unknown" : channel.getTitle(),
                            channel == null || channel.getId() == null ?
                                    "unknown" : channel.getId().toString(),
                            "Not compatible: " + Build.MANUFACTURER + "-" + Build.MODEL,
                            "14201", null);
                } catch (Exception empty) {
                    // Empty catch
                }

                messageId = R.string.player_error_drm_not_compatible;
            } else {
                try {
                    BlimAnalytics.INSTANCE.onPlayerErrorEvent("Live Player",
                            channel == null || channel.getTitle() == null ?
                                    "unknown" : channel.getTitle(),
                            channel == null || channel.getId() == null ?
                                    "unknown" : channel.getId().toString(),
                            "DRM unknown",
                            "14202", null);
                } catch (Exception empty) {
                    // Empty catch
                }

                messageId = R.string.player_error_drm_unknown;
            }

            Toast.makeText(getContext(), messageId, Toast.LENGTH_LONG).show();
            exitPlayer();
            return;
        }

        DefaultLoadControl loadControl;

        // Low-performing devices get the smaller buffer profile. The player core helper first
        // checks its values against each other (0 ≤ 2500 ≤ 5000 ≤ 15000 ms). Both profiles use a
        // 64 KiB allocator that trims on reset.
        if (DeviceUtils.isLowPerforming(getContext())) {
            DefaultAllocator allocator = new DefaultAllocator(true, 65536);
            BlimPlayerCore.assertGreaterOrEqual(2500, 0, "bufferForPlaybackMs", "0");
            BlimPlayerCore.assertGreaterOrEqual(5000, 0, "bufferForPlaybackAfterRebufferMs", "0");
            BlimPlayerCore.assertGreaterOrEqual(5000, 2500, "minBufferMs", "bufferForPlaybackMs");
            BlimPlayerCore.assertGreaterOrEqual(5000, 5000, "minBufferMs", "bufferForPlaybackAfterRebufferMs");
            BlimPlayerCore.assertGreaterOrEqual(15000, 5000, "maxBufferMs", "minBufferMs");
            loadControl = BlimPlayerCore.newLoadControl(allocator, 5000, 5000,
                    15000, 2500, 5000, -1, true, 0, false);
        } else {
            DefaultAllocator allocator = new DefaultAllocator(true, 65536);
            loadControl = BlimPlayerCore.newLoadControl(allocator, 15000, 50000,
                    50000, 2500, 5000, -1,  true, 0, false);
        }

        DownloadHelper2 helper = DownloadHelper2.instance;
        RenderersFactory mediaSourceFactory =  helper.buildRenderers(true);

        SimpleExoPlayer.Builder builder =
                new SimpleExoPlayer.Builder(getContext(), mediaSourceFactory);
        builder.setBandwidthMeter(renderersFactory);
        builder.setTrackSelector(trackSelector);
        builder.setLoadControl(loadControl);
        player = builder.build();
        player.addListener(this);
        player.addAnalyticsListener(sessionListener);

        player.addVideoListener(this);

        // Both the raw surface and the view are set, so output starts even when surfaceCreated
        // already ran before this player existed.
        player.setVideoSurface(surfaceView.getHolder().getSurface());
        player.setVideoSurfaceView(surfaceView);

        player.setPlayWhenReady(playWhenReady);
        player.seekTo(player.getCurrentWindowIndex(), -9223372036854775807L);
        // Rearmed for the new player, so its first READY starts the handshake.
        isFirstReady = true;

        BaseMediaSource mediaSource = null;

        // Only the first stream typed "mpd" is used. If there is no such stream, or no
        // dataSourceFactory, the player is built but never prepared and stays idle with the loader
        // showing.
        for (Stream stream : channel.getStreams()) {
            if (dataSourceFactory != null &&
                    stream.getType() != null &&
                    stream.getType().equals("mpd")) {
                DashMediaSource.Factory factory = new DashMediaSource.Factory(dataSourceFactory);
                factory.setDrmSessionManager(drmSessionManager);
                mediaSource = factory.createMediaSource(Uri.parse(stream.getPath()));
                mediaSource.addEventListener(handler, sessionListener);
                mediaSource.addDrmEventListener(handler, sessionListener);
                break;
            }
        }

        if (mediaSource != null) {
            // Neither position nor state is reset, so the seek set above is kept.
            player.prepare(mediaSource,false , false);
        }
    }

    /**
     * Builds a single-session manager for the given scheme, with a license provider from the
     * host's HTTP data source factory, no extra key request parameters, no sessions for clear
     * tracks and no clear-sample playback before keys arrive. After onPlayerError sees a
     * DrmSessionException, the helper's initialized flag sends every later call down the L3
     * branch. Throws UnsupportedDrmException when the device lacks the scheme.
     */
    public final DrmSessionManager createDrmSessionManager(UUID uuid)
            throws UnsupportedDrmException {
        DrmLicenseProvider licenseProvider = new DrmLicenseProvider("",
                getActivity() != null ? ((DataSourceProvider) getActivity()).buildHttpDataSourceFactory(null) : null);
        com.google.android.exoplayer2.drm.ExoMediaDrm mediaDrm = DeviceUtils.hasPlayerBug()
                ? com.google.android.exoplayer2.drm.FrameworkMediaDrm.newInstance(uuid) : com.google.android.exoplayer2.drm.FrameworkMediaDrm.newInstance(uuid);

        // After a DRM session failure, fall back to the L3 security level
        if (DownloadHelper2.instance.initialized) {
            mediaDrm.release();
            com.google.android.exoplayer2.drm.FrameworkMediaDrm fallbackDrm = com.google.android.exoplayer2.drm.FrameworkMediaDrm.newInstance(uuid);
            mediaDrm = fallbackDrm;
            fallbackDrm.setPropertyString("securityLevel", "L3");
        }

        HashMap<String, String> requestHeaders = new HashMap<>();
        UUID defaultUuid = C.COMMON_PSSH_UUID;
        int defaultDrmValue = DefaultDrmSessionManager.INITIAL_DRM_REQUEST_RETRY_COUNT;
        com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy loadErrorPolicy = new com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy();
        int[] clearContentTrackTypes = new int[0];
        com.google.android.exoplayer2.drm.ExoMediaDrm.AppManagedProvider mediaDrmProvider =
                new com.google.android.exoplayer2.drm.ExoMediaDrm.AppManagedProvider(mediaDrm);
        // Rejects a null scheme id before the builder receives it.
        Objects.requireNonNull(uuid);
        DefaultDrmSessionManager manager = new DefaultDrmSessionManager.Builder().setUuidAndExoMediaDrmProvider(uuid, mediaDrmProvider)
                .setKeyRequestParameters(requestHeaders).setMultiSession(false).setUseDrmSessionsForClearContent(clearContentTrackTypes).setPlayClearSamplesWithoutKeys(false).setLoadErrorHandlingPolicy(loadErrorPolicy).build(licenseProvider);
        return manager;
    }

    /**
     * Calling it again does nothing. It also nulls sessionListener and trackSelector, which is why
     * changeChannel and exitPlayer check sessionListener before logging; playbackStats and
     * playContext are kept.
     */
    public final void releasePlayer() {
        stopProgressTimer();

        if (player != null) {
            player.release();
            player = null;

            sessionListener = null;
            trackSelector = null;
        }
    }

    /**
     * Order matters. Stats are logged while the old player still exists, the STOP report goes out
     * while player and the old channel and listing ids are still in place, and only then are the
     * fields swapped and the player rebuilt. Playback restarts only when the checker does not
     * block streaming; otherwise player stays null.
     */
    public void changeChannel(Channel channelSelected, Listing listing) {
        if (player != null && sessionListener != null) {
            playbackStats.playbackDurationMs = sessionListener.getPlayedDurationMs();
            playbackStats.logExperience();
        }

        if (playerController != null) {
            playerController.stop();
        }

        // A reference comparison, so reselecting the same Channel object does not start the timer.
        if (channel != channelSelected) {
            startProgressTimer();
        }

        playContextState = PlayContextState.STOP;
        requestPlayContext();

        channel = channelSelected;
        currentListing = listing;

        releasePlayer();
        if (deviceSupportChecker != null &&
                getActivity() != null &&
                !deviceSupportChecker.shouldBlockStreaming(getActivity())) {
            startPlayer(true);
        }

        if (playerController != null) {
            playerController.updateListing(listing);
        }
    }

    /**
     * Logs the stats and leaves through the host's back handling. The player is not released here.
     */
    public void exitPlayer() {
        if (player != null && sessionListener != null) {
            playbackStats.playbackDurationMs = sessionListener.getPlayedDurationMs();
            playbackStats.logExperience();
        }

        if (playerController != null) {
            playerController.stop();
        }

        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    public void setPlayerControlState(PlayerControlState state) {
        this.playerControlState = state;

        if (playerController != null) {
            // The controller is updated at once when it exists; otherwise the stored state is
            // applied in onCreateView.
            playerController.setUpControls(state);
        }
    }

    /**
     * Does nothing while detached. Otherwise it pauses playback, stops the controller and shows a
     * dialog that cannot be cancelled, so the only way out is its one button, handled by
     * DialogClickListener with this fragment and 0.
     */
    public final void showConcurrentStreamDialog() {
        if (!isAdded()) {
            return;
        }

        if (player != null) {
            player.setPlayWhenReady(false);
        }

        if (playerController != null) {
            playerController.stop();
        }

        if (getContext() != null) {
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(getContext());
            builder.setTitle("Blim");
            builder.setMessage(R.string.player_error_concurrent_stream);
            DialogClickListener listener = new DialogClickListener(this, ZERO_INT);
            builder.setPositiveButton("aceptar", listener);
            builder.setCancelable(false);
            builder.create().show();
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // Width is scaled by the pixel aspect before dividing: 1920x1080 at ratio 1.0 gives about
        // 1.78. A height of 0 falls back to 1.0 instead of a non-finite ratio.
        videoLayout.setAspectRatio(height == 0 ? 1.0f :  (width * pixelWidthHeightRatio) / height);
    }

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        String stateString = "playWhenReady=" + playWhenReady + ", playbackState= " + playbackState;

        if (playbackState != 2) {
            bufferingStartTime = 0;
        } else {
            bufferingStartTime = System.currentTimeMillis();
        }

        switch (playbackState) {
            case 4:
                stateString += "ended";
                setProgressVisibility(View.GONE);
                stopProgressTimer();
                break;
            case 3:
                decoderErrorCount = 0;
                stateString += "ready";
                setProgressVisibility(View.GONE);

                startProgressTimer();

                // First READY only: with the handshake still at CREATE and a channel id present,
                // it sets the host adapter flag, then asks the server for a new play context;
                // PlayContextObserver gets the reply on the main thread.
                if (isFirstReady) {
                    if (playContextState == PlayContextState.CREATE &&
                            channel.getId() != null) {
                        if (liveFragment != null) {
                            ((LiveFragment) liveFragment).setAdapterFlag(true);
                        }

                        Observable
                                .create(new OnSubscribeLift<PlayContext, PlayContext>(new ChannelPlayContextAction<>(channel.getId()), OperatorOnBackpressureBuffer.instance()))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new PlayContextObserver(this));
                    }

                    isFirstReady = false;
                    if (playerController != null) {
                        playerController.onPlayerReady();
                    }
                }

                break;
            case 2:
                setProgressVisibility(View.VISIBLE);
                stateString += "buffering";
                break;
            case 1:
                stateString += "idle";
                break;
            default:
                stateString += "unknown";
                break;
        }

        Log.d(TAG, stateString);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean isShuffling) {
    }

    @Override
    public void onPlayerError(final ExoPlaybackException error) {

        if (error.getMessage() != null && error.getMessage().contains("DrmSessionException")) {
            DownloadHelper2.instance.initialized = true;
        }

        if (decoderErrorCount > 0) {
            String errorMessage = TextFormatter.INSTANCE.addAppVersion(
                    R.string.player_live_general_decoder_issue, getContext());
            if (getActivity() != null) {
                getActivity().runOnUiThread(new ErrorRetryRunnable(this, errorMessage, error, 0));
            }
        } else if (getContext() != null) {
            SubscriptionGate.instance.retrieveAccountAndStart(true,"Blim Player Fragment", getContext(),
                    new StartPlaybackCallback() {
                @Override
                public void onSuccess2() {
                    BlimLivePlayerFragment fragment = BlimLivePlayerFragment.this;
                    String errorMessage = TextFormatter.INSTANCE.addAppVersion(
                            R.string.player_live_position_decoder_issue_subscription_ok,
                            fragment.getContext());
                    if (fragment.getActivity() != null) {
                        fragment.getActivity().runOnUiThread(new ErrorRetryRunnable(fragment, errorMessage, error, 0));
                    }
                }

                @Override
                public void onError(int typeOfError, boolean exists) {
                    // player is read when the callback runs, so a player released in the meantime
                    // is skipped.
                    SimpleExoPlayer instance = player;

                    if (instance != null) {
                        instance.setPlayWhenReady(false);
                    }

                    if (BlimLivePlayerFragment.this.getActivity() != null) {
                        // TaskRunnable is given the callback object, whose fragment field points
                        // back to this fragment.
                        BlimLivePlayerFragment.this.getActivity().runOnUiThread(new TaskRunnable(this, 0));
                    }
                }

                @Override
                public void onNotPaid() {
                    exitPlayer();
                }
            });
        }
    }

    /**
     * The account check callback of onPlayerError. TaskRunnable restarts playback through its
     * fragment.
     */
    public abstract class StartPlaybackCallback implements SubscriptionGate.GateCallback {
        /**
         * Outer instance captured for code that only holds the callback.
         */
        public final BlimLivePlayerFragment fragment = BlimLivePlayerFragment.this;
    }

    /**
     * Hides the system bars again after a dialog over the fullscreen player brought them back.
     */
    public final void restoreFullscreen() {
        if (getActivity() != null) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public final void showPlayContextError(int error) {
        // Acts only while the handshake is at CREATE; in any other stage the error is ignored. The
        // toast, pause, exit and event share one try, so a failure at any step skips the ones
        // after it.
        if (playContextState == PlayContextState.CREATE) {
            try {
                Toast.makeText(getContext(),
                        TextFormatter.INSTANCE.addAppVersion(
                                R.string.player_live_play_context_decoder_issue, getContext()),
                        Toast.LENGTH_LONG).show();

                if (player != null) {
                    player.setPlayWhenReady(false);
                }

                if (playerController != null) {
                    playerController.stop();
                }

                exitPlayer();

                BlimAnalytics.INSTANCE.onPlayContextErrorEvent("Live Player",
                        channel == null || channel.getTitle() == null ?
                                "unknown" : channel.getTitle(),
                        channel == null || channel.getId() == null ?
                                "unknown" : channel.getId().toString(),
                        "PlayContext error: " + error,
                        "13002-" + PrivilegesUtils.INSTANCE.getUserTier(getContext()), null);
            } catch (Exception empty) {
                // Empty catch
            }
        }
    }

    @Override
    public void setPlaybackState(boolean rewind, boolean playBackPaused) {
        // The controller is switched to MINIMIZED whatever the flags are; both flags are forwarded
        // when a parent listener is set.
        if (playerController != null) {
            playerController.setUpControls(PlayerControlState.MINIMIZED);
        }

        if (parentListener != null) {
            parentListener.setPlaybackState(rewind, playBackPaused);
        }
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int reason) {
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities capabilities) {
        if (player == null) {
            return;
        }

        boolean wasPlaying = player.getPlayWhenReady();
        releasePlayer();
        decoderErrorCount = 0;
        startPlayer(wasPlaying);
    }

    /**
     * The change is posted with runOnUiThread, so any thread can call this. It is skipped when
     * progressBarLoading or getActivity() is null.
     */
    public final void setProgressVisibility(int visibility) {
        try {
            if (progressBarLoading != null && getActivity() != null) {
                getActivity().runOnUiThread(
                        new DispatchRunnable(this, visibility, 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, reason);
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray selections) {
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParams) {
    }

    @Override
    public void seekTo(long position, long bufferPercentage) {
        long progressTime = System.currentTimeMillis();
        int interval = 30000;

        if (playContext != null &&
                playContext.getUserStream() != null &&
                playContext.getUserStream().getInterval() != null) {

            try {
                interval = playContext.getUserStream().
                        getInterval() * 1000;
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        if (progressTime - lastProgressCheckTime > (interval * retryCount)) {
            if (player != null && sessionListener != null) {
                playbackStats.onProgress(player.getCurrentPosition());
            }

            if (playContextState != PlayContextState.CREATE) {
                requestPlayContext();
            }

            lastProgressCheckTime = progressTime;
        }

        if (bufferingStartTime > 0) {
            long bufferingTime = progressTime - bufferingStartTime;

            if (bufferingTime >= 10000) {
                bufferingStartTime = 0;
                ExoPlaybackException error = ExoPlaybackException.createForRemote("BufferTimeExceeded");
                onPlayerError(error);
            }
        }
    }

    @Override
    public void onRenderedFirstFrame() {
    }

    @Override
    public long getPlaybackPosition() {
        if (player != null) {
            return playbackPosition;
        }
        return 0L;
    }

    /**
     * Sends the current handshake state as a LIVE request with the channel, user stream and
     * listing ids and the controller's current UTC time. Nothing is sent without a player. A
     * CREATE stage, or any missing context or id, resets the stage to CREATE instead, so the next
     * first READY starts over. Needs non-null channel and currentListing.
     */
    public final void requestPlayContext() {
        if (player == null) {
            return;
        }

        if (playContextState == PlayContextState.CREATE ||
                playContext == null ||
                channel.getId() == null ||
                playContext.getUserStream() == null ||
                currentListing.getId() == null) {
            playContextState = PlayContextState.CREATE;
            return;
        }

        // The flag is set true before sending; both result handlers set it back to false.
        if (liveFragment != null) {
            ((LiveFragment) liveFragment).setAdapterFlag(true);
        }

        // Without a controller there is no current time to send.
        if (playerController == null) {
            return;
        }

        Observable
                .create(new OnSubscribeLift<PlayContext, PlayContext>(new LivePlayContextAction<>(
                        channel.getId(),
                        playContext.getUserStream().getStreamId(),
                        "LIVE",
                        currentListing.getId(),
                        DateTimeUtils.toDateTimeFormat(
                                playerController.getCurrentUtcTime()),
                        playContextState),
                        OperatorOnBackpressureBuffer.instance()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<PlayContext>() {
            @Override
            public void onCompleted() {
                // Do nothing
            }

            @Override
            public void onError(Throwable throwable) {
                BlimLivePlayerFragment.handlePlayContextError(BlimLivePlayerFragment.this, throwable, false);
            }

            @Override
            public void onNext(PlayContext playContext) {
                BlimLivePlayerFragment.onPlayContextReceived(BlimLivePlayerFragment.this, playContext);
            }
        });
    }

    /**
     * Static, so observers holding the fragment can call it. It stores the reply and resets the
     * backoff multiplier. After STOP the context is dropped, so the next player's first READY
     * creates a fresh one.
     */
    public static void onPlayContextReceived(BlimLivePlayerFragment fragment, PlayContext playContext) {
        fragment.playContext = playContext;
        fragment.retryCount = 1;

        switch (fragment.playContextState) {
            case CREATE:
                Log.d(TAG, "PlayContext Created");
                fragment.playContextState = PlayContextState.START;
                break;
            case START:
                Log.d(TAG, "PlayContext Started");
                fragment.playContextState = PlayContextState.CONTINUE;
                break;
            case CONTINUE:
                Log.d(TAG, "PlayContext Continued");
                fragment.playContextState = PlayContextState.CONTINUE;
                break;
            case STOP:
                Log.d(TAG, "PlayContext Stopped");
                fragment.playContextState = PlayContextState.CREATE;
                fragment.playContext = null;
                break;
        }

        if (fragment.liveFragment != null) {
            ((LiveFragment) fragment.liveFragment).setAdapterFlag(false);
        }
    }

    public static void handlePlayContextError(BlimLivePlayerFragment fragment, Throwable error, boolean isTimelineRetry) {
        // The throwable is cast unchecked to the app's error type. An error without an HTTP
        // response skips the switch and only lowers the adapter flag.
        BlimError blimError = ((BlimThrowable) error).getError();
        if (blimError != null &&
                blimError.getResponse() != null) {

            if (fragment.channel != null) {
                fragment.channel.getTitle();
            }

            int errorStatus = blimError.getResponse().code();

            switch (errorStatus) {
                // A 403 outside a timeline retry is reported; if streaming was at CONTINUE, the
                // handshake restarts and the error goes through onPlayerError's account check as
                // an expired stream. Inside a timeline retry the error is shown instead.
                case 403:
                    if (!isTimelineRetry) {
                        fragment.sendPlayContextErrorEvent(blimError.getResponse().code());

                        if (fragment.playContextState == PlayContextState.CONTINUE) {
                            fragment.playContextState = PlayContextState.CREATE;
                            fragment.onPlayerError(ExoPlaybackException.createForRemote("OnStreamExpired"));
                        }
                    } else {
                        fragment.showPlayContextError(blimError.getResponse().code());
                    }
                    break;
                // While attached, these codes drop the context, are reported unless this is a
                // timeline retry, and are shown through showPlayContextError, which acts only at
                // CREATE.
                case 400:
                case 404:
                case 409:
                    try {
                        if (fragment.isAdded()) {
                            fragment.playContext = null;

                            if (!isTimelineRetry) {
                                fragment.sendPlayContextErrorEvent(blimError.getResponse().code());
                            }

                            fragment.showPlayContextError(blimError.getResponse().code());
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    break;
                // A 401 is reported, the stored user is wiped and InitActivity starts in a fresh
                // task, then the context is dropped and the error shown. Failures in the restart
                // are swallowed.
                case 401:
                    if (!isTimelineRetry) {
                        fragment.sendPlayContextErrorEvent(blimError.getResponse().code());
                    }

                    try {
                        if (Blim.instance.getApplicationContext() != null) {
                            new UserManager().deleteUser(Blim.instance.getApplicationContext());
                            Intent i = new Intent(Blim.instance.getApplicationContext(), InitActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            Blim.instance.getApplicationContext().startActivity(i);
                        }
                    } catch (Exception empty) {
                        // Empty catch
                    }

                    try {
                        if (fragment.isAdded()) {
                            fragment.playContext = null;

                            fragment.showPlayContextError(blimError.getResponse().code());
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    break;
                // A 410 is reported unless this is a timeline retry, and the concurrent-stream
                // dialog is shown.
                case 410:
                    try {
                        if (fragment.isAdded()) {
                            if (!isTimelineRetry) {
                                fragment.sendPlayContextErrorEvent(blimError.getResponse().code());
                            }

                            fragment.showConcurrentStreamDialog();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    break;
                // Any other code: a timeline retry drops the context and shows the error;
                // otherwise retryCount grows, which stretches the next heartbeat gap in seekTo.
                default:
                    if (isTimelineRetry) {
                        try {
                            if (fragment.isAdded()) {
                                fragment.playContext = null;
                                fragment.showPlayContextError(blimError.getResponse().code());
                            }
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        fragment.retryCount++;
                    }
                    break;
            }
        }

        // Lowered on every path, matching the raise in requestPlayContext.
        if (fragment.liveFragment != null) {
            ((LiveFragment) fragment.liveFragment).setAdapterFlag(false);
        }
    }

    /**
     * Any failure in building or sending the event is swallowed.
     */
    public final void sendPlayContextErrorEvent(int errorStatus) {
        try {
            BlimAnalytics.INSTANCE.onPlayContextErrorEvent("Live Player",
                    channel == null || channel.getTitle() == null ?
                            "unknown" : channel.getTitle(),
                    channel == null || channel.getId() == null ?
                            "unknown" : channel.getId().toString(),
                    "PlayContext error: " + errorStatus,
                    "13002-" + PrivilegesUtils.INSTANCE.getUserTier(getContext()), null);
        } catch (Exception empty) {
            // Empty catch
        }
    }

    @Override
    public void onShowEnded() {
        Log.d(TAG, "Max progress Reached");

        for (int i = ZERO_INT; i < channel.getListings().size(); i++) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
            Date endDate;
            try {
                if (channel.getListings().get(ZERO_INT) != null) {
                    String endDateStr = channel.getListings().get(ZERO_INT).getEndDate();
                    if (endDateStr != null && !endDateStr.isEmpty()) {
                        endDate = dateFormat.parse(endDateStr);

                        if (endDate == null || System.currentTimeMillis() <=
                                DateTimeUtils.toLocalTime(endDate.getTime())) {
                            break;
                        }

                        channel.getListings().remove(ZERO_INT);
                        i--;
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // If every listing has ended the list is empty, and currentListing keeps the finished
        // show.
        if (!channel.getListings().isEmpty()) {
            currentListing = channel.getListings().get(0);

            if (playerController != null) {
                playerController.updateListing(currentListing);
            }
        }

        if (parentListener != null) {
            // The parent hears of the show's end after the listing has been updated here.
            parentListener.onShowEnded();
        }
    }
}
