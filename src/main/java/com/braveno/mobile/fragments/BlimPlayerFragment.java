/*
 * Runs the video player screen. onCreate restores the asset that newInstance handed over, and the
 * fragment then drives playerCore through the lifecycle, turning ExoPlayer, surface,
 * audio-capability, cast and connectivity events into UI changes, restarts or exits. Playback is
 * built or rebuilt through startPlayback, which sets track limits, creates the player through the
 * core, picks a start position and prepares the media. releasePlayerCore and savePlaybackState
 * form the matching teardown pair, and closePlayer uses both before backing out of the activity.
 * Progress callbacks move eovState from PREEOV to MINI (play-next button) and then to
 * EOVPLAYBACKENDED (countdown screen), after which finishPlayback asks the core for the next
 * episode, and its asset returns through onAssetLoaded. Flags such as pendingRestart, firstReady,
 * retryCount and savedPosition are shared by these paths and decide whether a start reprepares
 * media, rebuilds the track menus or resumes from a stored position.
 */
package com.braveno.mobile.fragments;

import com.jakewharton.rxbinding.view.RxView;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.CaptioningManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import com.braveno.Blim;
import com.braveno.R;
import com.braveno.blimcore.analytics.BlimAnalytics;
import com.braveno.blimcore.analytics.TextFormatter;
import com.braveno.blimcore.data.managers.DataManager;
import com.braveno.blimcore.data.managers.UserManager;
import com.braveno.blimcore.data.models.asset.Asset;
import com.braveno.blimcore.data.models.asset.Episode;
import com.braveno.blimcore.data.models.asset.File;
import com.braveno.blimcore.data.models.asset.Season;
import com.braveno.blimcore.data.models.asset.Video;
import com.braveno.blimcore.data.models.user.Profile;
import com.braveno.blimcore.network.NetworkManager;
import com.braveno.blimcore.utils.DeviceUtils;
import com.braveno.blimcore.utils.ImageUtils;
import com.braveno.common.iab.SubscriptionGate;
import com.braveno.common.notifications.NotificationsManager;
import com.braveno.common.player.BlimPlayerCore;
import com.braveno.common.utils.LocalPrefManager;
import com.braveno.common.utils.ProfilesListManager;
import com.braveno.mobile.activities.CastControllerActivity;
import com.braveno.mobile.activities.InitActivity;
import com.braveno.mobile.activities.PlayerActivity;
import com.braveno.mobile.controllers.offline.DownloadedAssetController;
import com.braveno.mobile.models.offline.DownloadedAsset;
import com.braveno.mobile.views.EOVCircularProgressBar;
import com.braveno.mobile.views.PlayerController;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.gms.cast.MediaInfo;

import com.google.android.exoplayer2.util.Util;

import app.callbacks3.ErrorReportRunnable;
import app.callbacks3.PlayerControlsStateListener;
import app.callbacks3.NoOpPlayerListener;

import com.google.android.exoplayer2.video.VideoListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeSet;
import java.util.UUID;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.cast.framework.CastStateListener;

import rx.internal.operators.OperatorOnBackpressureBuffer;
import rx.internal.operators.OnSubscribeLift;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Format;

import com.google.android.exoplayer2.audio.AudioCapabilitiesReceiver;

import api.actions.AssetAction;

/**
 * @brief Fragment that will setup, handle, recreate and finalize Blim's player UI
 */
public class BlimPlayerFragment extends Fragment implements SurfaceHolder.Callback, Player.EventListener,
        VideoListener, AudioCapabilitiesReceiver.Listener, PlayerController.PlayerControllerListener, BlimPlayerCore.PlaybackCallback
{
    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
    }

    /**
     * The views below are bound by ButterKnife in onCreateView, so they stay null until that runs.
     * Any method that touches them must not be called before the view exists.
     */
    @BindView(R.id.video_frame)
    public AspectRatioFrameLayout videoLayout;
    @BindView(R.id.videoSurface)
    public SurfaceView surfaceView;
    @BindView(R.id.subtitleText)
    public SubtitleView subtitleLayout;
    @BindView(R.id.video_frame_wrapper)
    public FrameLayout videoFrameWrapper;

    @BindView(R.id.ad_timer_layout)
    public LinearLayout adTimerLayout;
    @BindView(R.id.ad_timer_layout_see_more)
    public TextView adTimerSeeMore;
    @BindView(R.id.ad_timer_progress_bar)
    public ProgressBar adProgressBar;
    @BindView(R.id.ad_timer_layout_countdown)
    public TextView adTimerCountDown;

    @BindView(R.id.button_play_next)
    public RelativeLayout buttonPlayNext;
    @BindView(R.id.button_play_skip_intro)
    public RelativeLayout buttonSkipIntro;

    @BindView(R.id.imageView_blurred_background)
    public ImageView imageViewBlurredBackground;

    @BindView(R.id.player_controller)
    public PlayerController playerController;
    @BindView(R.id.layout_end_of_video)
    public FrameLayout endOfVideoLayout;
    @BindView(R.id.next_episode_progress_bar)
    public EOVCircularProgressBar nextEpisodeProgressBar;

    @BindView(R.id.text_random_message)
    public TextView textViewRandomMessage;
    @BindView(R.id.text_countdown)
    public TextView textViewCountdown;
    @BindView(R.id.text_cancel_next_episode)
    public TextView textViewCancel;
    @BindView(R.id.button_continue_video)
    public LinearLayout buttonContinueVideo;

    /**
     * Receives the episode asset that is fetched when a cast session starts. Each asset it
     * receives goes to castAsset. Completion drops assetSubscription, and an error drops it and
     * also closes the player.
     */
    public rx.Observer<Asset> assetObserver;

    /**
     * Time in milliseconds from end of video for tracking purposes.
     * Set dynamically per asset source file.
     */
    public long eovWindowMillis;
    /**
     * Position of the intro in milliseconds for tracking purposes.
     * Set dynamically per asset source file.
     */
    public long introStartMillis;
    /**
     * Position of the intro end in milliseconds for tracking purposes.
     * Set dynamically per asset source file.
     */
    public long introEndMillis;

    /**
     * Tag passed as the first argument of both analytics player events raised in this class.
     */
    public String playerTag = "Player";

    /**
     * Holds the PAL nonce loader and listener set up in onCreateView; the nonce task's success and
     * failure listeners are both given this same holder.
     */
    public final app.ads.AdsHolder adsConfig = new app.ads.AdsHolder();
    /**
     * Audio capability receiver registered in onCreateView and unregistered in onDestroy; its
     * changes arrive in onAudioCapabilitiesChanged, which rebuilds the player.
     */
    public AudioCapabilitiesReceiver adsLoader;
    /**
     * Owns the ExoPlayer instance in player, the track selector held in bandwidthMeter, the
     * series, current asset and episode, and the play-context tracking state. This class reads and
     * nulls the core's player field directly.
     */
    public BlimPlayerCore playerCore;
    /**
     * Created in onCreate. It decides whether streaming is blocked on the current network and
     * whether high-quality video is allowed, and its retry callback closes the player.
     */
    public NetworkRestrictionHelper backPressController;
    /**
     * End-of-video stage. PREEOV applies during normal playback; MINI starts once the remaining
     * time drops inside eovWindowMillis, where the play-next button may appear; EOVPLAYBACKENDED
     * applies once the countdown screen shows or the next episode was requested.
     */
    public EOVState eovState;
    /**
     * Wall-clock time in ms of the last periodic tracking send. startPlayback and onAssetLoaded
     * reset it to now, so the first send after a start waits a full interval.
     */
    public long lastProgressUpdate;
    /**
     * When false, startPlayback seeks to the asset's stored view position; when true, playback
     * starts at zero. It is read from the restart argument and forced to true when the next
     * episode is loaded.
     */
    public boolean restartPlayback;
    /**
     * Makes the first READY state after each media preparation request the play context and build
     * the audio and subtitle menus. startPlayback sets it back to true whenever it prepares media.
     */
    public boolean firstReady;
    /**
     * Set by finishPlayback so that the next READY reapplies the audio and subtitle indices
     * already chosen, instead of the language-based defaults.
     */
    public boolean resumeAfterEov;
    /**
     * True when the total duration is ten minutes or less; such short items never show the
     * floating play-next button.
     */
    public boolean isNearEnd;
    /**
     * Keeps onPlayerError from opening the end-of-video screen twice for the same player;
     * startPlayback clears it each time it builds a new player.
     */
    public boolean isNextEpisodeShown;
    public boolean isLive;
    /**
     * When set for a non-live item, the next startPlayback prepares the media without auto-play.
     * startPlayback clears it after that one use.
     */
    public boolean fromChromecastDisconnection;
    public boolean isOffline;
    /**
     * Written by savePlaybackState and true only if the player was buffering at save time.
     * onResume and the first READY pass its negation as the play flag.
     */
    public boolean wasPlayingBeforePause;
    /**
     * Error retry counter of this fragment, separate from playerCore.retryCount. Once it is above
     * zero, onPlayerError shows an error instead of retrying. The subscription-gate failure path
     * increments it, and callers reset it to 0 before fresh starts.
     */
    public int retryCount;
    /**
     * Limits the no-video-track restart in onTracksChanged to once per item; finishPlayback clears
     * it when moving to the next episode.
     */
    public boolean trackErrorReported;
    /**
     * Set by onAccessDenied so that showPlaybackError releases the player before the restart;
     * showPlaybackError clears it again.
     */
    public boolean streamExpired;

    public rx.Subscription assetSubscription;

    /**
     * The 15-second countdown of the end-of-video screen. Paths that leave or skip that screen
     * cancel it and set it to null, so its onFinish does not fire later.
     */
    public CountDownTimer eovCountDownTimer;
    /**
     * Connectivity subscription opened in onResume and unsubscribed in onPause, so it is only
     * active while the fragment is resumed.
     */
    public rx.Subscription mediaSubscription;

    /**
     * Cast state listener added to the activity's cast context in onCreateView and removed from it
     * in onDestroyView.
     */
    public CastStateListener playerControllerListener;
    /**
     * Collects the click and cast-session subscriptions made in onCreateView; onDestroyView
     * unsubscribes them all at once.
     */
    public rx.subscriptions.CompositeSubscription subscriptions;

    /**
     * Position in milliseconds to resume from after a stream expiry or a device-specific stop; -1
     * means none. startPlayback uses it as the seek time and then resets it to -1.
     */
    public int savedPosition;
    /**
     * This listener and the experience logger below are created together for each new player in
     * startPlayback and dropped together in releasePlayerCore. Progress, seek and duration reports
     * only go out while both are non-null.
     */
    public app.playback.PlaybackListener adPlaybackState;
    public app.playback.PlaybackExperienceLogger adsManagerState;

    /**
     * Maps the language labels shown in the controller to ISO codes. onCreate fills it, and
     * mapLanguageCode reads it when building cast custom data.
     */
    public Map<String, String> languageCodes;

    // We need this pending restart to handle when the player is released and
    // android is still behind trying to show something from one of the components
    public boolean pendingRestart;

    /**
     * The asset is not put in the Bundle. It is serialized with Gson into shared preferences under
     * a fixed key, only that key goes into the arguments, and onCreate reads the asset back.
     * Because the key never changes, each call overwrites the asset saved by the previous one. The
     * episode and season values are list positions inside the asset's seasons and episodes.
     */
    public static BlimPlayerFragment newInstance(Asset asset, boolean restart, int currentEpisode, int currentSeason,
                                                 boolean isLive, boolean isFromChromecastDisconnection,
                                                 boolean isDownloaded)
    {
        BlimPlayerFragment fragment = new BlimPlayerFragment();
        Bundle args = new Bundle();
        String key = "assetKeyId";
        // The preferences file name given here must match the one onCreate passes to
        // getSharedPreferences, or the asset is not found there.
        LocalPrefManager.INSTANCE.saveString(key, new Gson().toJson(asset), "blimPrefs");
        args.putString("assetId",key);
        args.putInt("currentEpisodeIndex", currentEpisode);
        args.putInt("currentSeasonIndex", currentSeason);
        args.putBoolean("restart", restart);
        args.putBoolean("isLive", isLive);
        args.putBoolean("isFromChromecastDisconnection", isFromChromecastDisconnection);
        args.putBoolean("isOffline", isDownloaded);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets the defaults that apply before onCreate runs: a five-minute end-of-video window, no
     * intro markers, the PREEOV state, a restart from zero and no saved position.
     */
    public BlimPlayerFragment() {
        eovWindowMillis = 300000L;
        introStartMillis = -1;
        introEndMillis = -1;
        eovState = EOVState.PREEOV;
        adsManagerState = null;
        adPlaybackState = null;
        languageCodes = new HashMap<>();
        wasPlayingBeforePause = false;
        restartPlayback = true;
        firstReady = true;
        resumeAfterEov = false;
        isNearEnd = false;
        isNextEpisodeShown = false;
        isLive = false;
        fromChromecastDisconnection = false;
        isOffline = false ;
        playerControllerListener = null;
        retryCount = 0;
        trackErrorReported = false;
        lastProgressUpdate = 0;
        savedPosition = -1;
        streamExpired = false;
        // onCreate replaces this core with one created while a context is attached; every later
        // access to playerCore sees that instance.
        playerCore = new BlimPlayerCore(getContext(), this);

        // A raw observer, so onNext casts each item to Asset before casting it to the receiver.
        assetObserver = new rx.Observer() {
            @Override
            public void onCompleted() {
                assetSubscription.unsubscribe();
            }

            @Override
            public void onError(Throwable e) {
                try {
                    assetSubscription.unsubscribe();
                    closePlayer();
                } catch (IllegalStateException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onNext(Object o) {
                Asset asset = (Asset) o;
                castAsset(asset);
            }
        };
    }

    /**
     * Inflates and binds the layout, then wires everything that needs views: surface callbacks,
     * the audio-capability receiver, the PAL nonce request, controller data, the cast listener,
     * click handlers and the blurred backdrop. It runs after onCreate, which fills the series
     * asset and current episode that are handed to the controller here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_blim_player, container, false);
        ButterKnife.bind(this, root);
        // onCreate has already read the offline flag, so the controller learns it before any
        // playback starts.
        playerController.setIsOfflineAsset(this.isOffline);
        playerController.setActivity(getActivity());

        // The end-of-video screen starts hidden; showEndOfVideo is the only method that shows it.
        endOfVideoLayout.setVisibility(View.GONE);


        // With this callback the fragment attaches and detaches the player's video output as the
        // surface is created and destroyed.
        surfaceView.getHolder().addCallback(this);
        surfaceView.setWillNotDraw(false); // force to draw

        // Registered only when a context is attached; onDestroy unregisters it only if it was
        // created here.
        if(getContext() != null) {
            adsLoader = new AudioCapabilitiesReceiver(getContext(), this);
            adsLoader.register();
        }

        // Set up the PAL nonce loader
        Context context = getContext();
        // Builds a PAL nonce request. Cookies for third-party server-side ad insertion and the
        // child-directed flag are off, storage is allowed, and auto-play and muted play are set.
        // The player size is the screen size, or 640x480 when DeviceUtils returns null. The
        // loader's task reports to listeners holding adsConfig, so the nonce manager arrives
        // asynchronously after this method returns.
        if(context != null) {
            app.ads.AdsHolder adsHolder = adsConfig;
            NoOpPlayerListener nonceListener = new NoOpPlayerListener(this);
            Integer screenHeight = DeviceUtils.getScreenHeight(getActivity());
            Integer screenWidth = DeviceUtils.getScreenWidth(getActivity());
            adsHolder.listener = nonceListener;
            Boolean disabled = Boolean.FALSE;
            Objects.requireNonNull(disabled, "Null enableCookiesFor3pServerSideAdInsertion");
            Boolean enabled = Boolean.TRUE;
            Objects.requireNonNull(enabled, "Null allowStorage");
            com.google.ads.interactivemedia.pal.ConsentSettings consentSettings = com.google.ads.interactivemedia.pal.ConsentSettings.builder().enableCookiesFor3pServerSideAdInsertion(disabled).allowStorage(enabled).directedForChildOrUnknownAge(disabled).build();
            adsHolder.nonceLoader = new com.google.ads.interactivemedia.pal.NonceLoader(context, consentSettings);
            TreeSet supportedApiFrameworks = new TreeSet<>();
            // A fresh random session id for each fragment view, so each player opening sends a
            // distinct PAL session.
            String sessionId = UUID.randomUUID().toString();
            Objects.requireNonNull(sessionId, "Null sessionId");
            Integer videoPlayerHeight = screenHeight != null ? screenHeight.intValue() : 480;
            Integer videoPlayerWidth = screenWidth != null ? screenWidth.intValue() : 640;
            com.google.ads.interactivemedia.pal.NonceRequest nonceRequest = com.google.ads.interactivemedia.pal.NonceRequest.builder().iconsSupported(disabled).videoPlayerHeight(videoPlayerHeight).videoPlayerWidth(videoPlayerWidth).willAdAutoPlay(enabled).willAdPlayMuted(enabled)
                    .descriptionURL("").omidPartnerName("").omidPartnerVersion("").omidVersion("").playerType("exoPlayer").playerVersion("\u02c62.13.1").ppid("").supportedApiFrameworks(supportedApiFrameworks).sessionId(sessionId).build();
            com.google.ads.interactivemedia.pal.NonceLoader nonceLoader = adsHolder.nonceLoader;
            // Each step is null-checked, so a missing loader or task skips listener registration
            // instead of throwing.
            if (nonceLoader != null) {
                com.google.android.gms.tasks.Task nonceTask = nonceLoader.loadNonceManager(nonceRequest);
                if (nonceTask != null) {
                    com.google.android.gms.tasks.Task successTask = nonceTask.addOnSuccessListener(new app.ads.ManagerSuccessListener<>(adsHolder));
                    if (successTask != null) {
                        successTask.addOnFailureListener(new app.ads.ManagerFailureListener(adsHolder));
                    }
                }
            }
        }

        // The controller gets the series asset and episode from the core. A null episode, as for
        // movies where onCreate never sets one, leads to setLive with the series asset.
        playerController.setHolder(surfaceView);
        playerController.asset = playerCore.seriesAsset;
        playerController.episode = playerCore.currentEpisode;
        if (playerCore.currentEpisode == null) {
            playerController.setLive(playerCore.seriesAsset);
        }

        if (getActivity() != null)
        {
            // The cast to PlayerActivity throws if the fragment is hosted by another activity. Its
            // eventBus field holds the cast context; when that is null, no cast listener is
            // registered.
            com.google.android.gms.cast.framework.CastContext castContext = ((PlayerActivity)getActivity()).eventBus;
            if (castContext != null)
            {
                playerControllerListener = new PlayerControlsStateListener(this);
                castContext.addCastStateListener(playerControllerListener);
            }
        }

        // EOV next episode / asset layout subscriptions
        //region

        subscriptions = new rx.subscriptions.CompositeSubscription();

        // Continue button on the end-of-video screen: hides the progress ring if it is shown and
        // advances to the next episode at once.
        subscriptions.add(RxView.clicks(buttonContinueVideo).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                if (nextEpisodeProgressBar.getVisibility() == View.VISIBLE) {
                    setEovProgressVisibility(View.INVISIBLE);
                }
                eovState = EOVState.EOVPLAYBACKENDED;
                finishPlayback();
            }
        }));

        // Floating play-next button shown in the MINI state: hides itself and jumps to the next
        // episode without the countdown.
        subscriptions.add(RxView.clicks(buttonPlayNext).subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        buttonPlayNext.setVisibility(View.GONE);
                        eovState = EOVState.EOVPLAYBACKENDED;
                        finishPlayback();
                    }
                }));

        // Skip-intro acts only when an intro end marker exists (introEndMillis above 0, as set by
        // updateSkipMarkers). It hands the intro end in ms, with auto-start off, to the same core
        // routine that seekToPosition uses.
        subscriptions.add(RxView.clicks(buttonSkipIntro).subscribe(new rx.functions.Action1() {

            @Override
            public void call(Object o) {
                buttonSkipIntro.setVisibility(View.GONE);
                long introEnd = introEndMillis;
                if(introEnd > 0)
                {
                    playerCore.saveResumePosition(false, introEnd, false);
                }
            }
        }));

        // Cancel on the end-of-video screen leaves the player instead of playing the next episode.
        subscriptions.add(RxView.clicks(textViewCancel).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                closePlayer();
            }
        }));

        //endregion

        subscriptions.add(app.cast.CastSessionManager.stateEvents.subscribe(new rx.Observer()
        {
            @Override
            public void onNext(Object o) {
                // Cast session events arrive as strings, and only "Started" triggers an action.
                // For series, the episode asset is fetched again on an io thread and delivered to
                // assetObserver on the main thread, which casts it. Movies are cast directly from
                // the current asset.
                String status = (String) o;

                if (status.equalsIgnoreCase("Started"))
                {
                    if (playerCore.currentAsset.getCategory() != null &&
                            !playerCore.currentAsset.getCategory().equalsIgnoreCase("movie"))
                    {
                        Integer episodeId = playerCore.currentEpisode.getId();
                        AssetAction action = new AssetAction<>(episodeId, false);
                        OperatorOnBackpressureBuffer scheduler = OperatorOnBackpressureBuffer.instance();
                        assetSubscription = rx.Observable.unsafeCreate(new OnSubscribeLift<>(action, scheduler))
                            .subscribeOn(rx.schedulers.Schedulers.io())
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(assetObserver);
                    }
                    else
                    {
                        castAsset(playerCore.currentAsset);
                    }
                }
            }
            // When the session event stream completes, the screen is left through the activity's
            // back handling.
            @Override
            public void onCompleted() {
                if (getActivity() != null)
                {
                    getActivity().onBackPressed();
                }
            }

            // Errors from the cast event stream are ignored, and local playback carries on.
            @Override
            public void onError(Throwable e) {

            }
        }));

        playerController.setPlayerControllerListener(this);

        // The backdrop is the series landscape image at the hdpi profile, blurred by a Glide
        // transformation. Loading is skipped if any of the contexts is missing.
        if (getContext() != null && getActivity() != null && getContext().getApplicationContext() != null && getActivity().getApplicationContext() != null) {
            String image = ImageUtils.getPicture(playerCore.seriesAsset, getContext().getString(R.string.IMAGE_PROFILE_LANDSCAPE_DENSITY_HDPI), false);
            com.bumptech.glide.Glide.with(getContext().getApplicationContext())
                    .load(image)
                    .apply(new com.bumptech.glide.request.RequestOptions().transform(new app.ads2.BlurTransformation
                            (getActivity().getApplicationContext())))
                    .into(imageViewBlurredBackground);
        }

        return root;
    }

    /**
     * Restores the asset and the playback options from the arguments before any view exists. The
     * asset is looked up first in shared preferences under the key argument, and then as a
     * serializable "asset" argument. Movies play the series asset itself, with a five-minute
     * window and markers from updateSkipMarkers. Series use a 25-second window and pick the
     * episode by season and episode index.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both the accented and the unaccented spellings map to the same code. The disabled label
        // maps to the string "false", which castAsset turns into a JSON false for subtitles.
        languageCodes.put("ESPA\u00d1OL", "es");
        languageCodes.put("ESPANOL", "es");
        languageCodes.put("INGLES", "en");
        languageCodes.put("INGL\u00c9S", "en");
        languageCodes.put("DESACTIVADO", "false");


        playerCore = new BlimPlayerCore(getContext(), this);

        // Initialize the assets to be used for playback
        if (getArguments() != null) {

            String assetId = getArguments().getString("assetId");
            if (assetId != null)
            {
                String serializedAsset = "";
                // If the application instance or its preferences are missing, serializedAsset
                // stays empty, Gson is skipped and the Bundle fallback below is tried.
                if (Blim.instance != null && Blim.instance.getSharedPreferences("blimPrefs", Context.MODE_PRIVATE) != null)
                {
                    String deserialized = Blim.instance.getSharedPreferences("blimPrefs", Context.MODE_PRIVATE).getString(assetId, "");
                    if (deserialized != null)
                    {
                        serializedAsset = deserialized;
                    }
                }

                if (!serializedAsset.isEmpty())
                {
                    playerCore.seriesAsset = (Asset) new com.google.gson.Gson().fromJson(serializedAsset, Asset.class);
                }
            }

            if (playerCore.seriesAsset == null)
            {
                if (getArguments().containsKey("asset"))
                {
                    playerCore.seriesAsset = (Asset) getArguments().getSerializable("asset");
                }
            }


            // With a null category neither branch runs: currentAsset stays null and onResume will
            // not start playback.
            if (playerCore.seriesAsset != null && playerCore.seriesAsset.getCategory() != null) {
                if (playerCore.seriesAsset.getCategory().equals("movie")) {
                    playerCore.currentAsset = playerCore.seriesAsset;
                    eovWindowMillis = 300000L;
                    updateSkipMarkers(playerCore.currentAsset);
                } else {
                    // For series the window is a fixed 25 seconds until updateSkipMarkers
                    // recomputes it from the episode asset in onAssetLoaded.
                    eovWindowMillis = 25000L;
                    int currentEpisodeIndex = getArguments().getInt("currentEpisodeIndex", -1);
                    int currentSeasonIndex = getArguments().getInt("currentSeasonIndex", -1);

                    // The episode is looked up only when both indices were given and the series
                    // and chosen season have entries. For example, season 1 and episode 3 select
                    // the fourth episode of the second season.
                    if (currentSeasonIndex != -1 && currentEpisodeIndex != -1
                            && !playerCore.seriesAsset.getSeasons().isEmpty()
                            && !((Season) playerCore.seriesAsset.getSeasons().get(currentSeasonIndex)).getEpisodes().isEmpty())
                    {
                        playerCore.currentEpisode = (Episode) ((Season) playerCore.seriesAsset.getSeasons().get(currentSeasonIndex)).
                                getEpisodes().get(currentEpisodeIndex);
                    }

                    // Without an episode nothing can play. An analytics error is sent (with its
                    // failures swallowed), a toast shows the message with the app version
                    // appended, and the activity finishes with RESULT_OK and the series id.
                    // Returning here leaves the remaining arguments unread.
                    if (playerCore.currentEpisode == null) {
                        try {
                            BlimAnalytics.INSTANCE.onPlayerErrorEvent(playerTag, this.playerCore.seriesAsset.getTitleEditorial(),
                                        this.playerCore.seriesAsset.getId().toString(),"Null episode", "13003", null);
                        } catch (Exception e) {}
                        String error = TextFormatter.INSTANCE.addAppVersion(R.string.player_null_episode_decoder_issue, getContext());
                        if (getContext() != null) {
                            Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
                        }
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("assetId", playerCore.seriesAsset.getId());
                        if (getActivity() != null) {
                            getActivity().setResult(Activity.RESULT_OK, returnIntent);
                            getActivity().finish();
                        }
                        return;
                    }

                    // The season is stored before the core is asked to update the neighbors of the
                    // current episode.
                    playerCore.currentSeason = (Season) playerCore.seriesAsset.getSeasons().get(currentSeasonIndex);
                    playerCore.updateEpisodeNeighbors();
                }
            }

            // These flags are read after the asset setup; isOffline is also copied into
            // playerCore.offlineMode.
            this.restartPlayback = getArguments().getBoolean("restart");
            this.isLive = getArguments().getBoolean("isLive");
            this.fromChromecastDisconnection = getArguments().getBoolean("isFromChromecastDisconnection", false);
            this.isOffline = getArguments().getBoolean("isOffline", false);
            this.playerCore.offlineMode = isOffline;

            // Its retry callback puts the series id into the activity result and closes the
            // player.
            backPressController = new NetworkRestrictionHelper();
            backPressController.setRetryCallback(new NetworkRestrictionHelper.RetryCallback() {
                @Override
                public void retry() {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("assetId", playerCore.seriesAsset.getId());
                    if (getActivity() != null) {
                        getActivity().setResult(Activity.RESULT_OK, returnIntent);
                    }
                    closePlayer();
                }
            });
        }
    }

    /**
     * Starts or resumes only when something can play: a movie, or a series with an episode
     * selected. It prepares the core's data source and applies the system caption style. It starts
     * playback when no player exists, or resumes the existing one. It then clears a notification
     * and watches connectivity for the rest of the resumed period.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (playerCore.seriesAsset.getCategory() != null &&
                (playerCore.seriesAsset.getCategory().equals("movie") || playerCore.currentEpisode != null))
        {
            playerCore.prepareDataSource(true);
            com.google.android.exoplayer2.ui.CaptionStyleCompat style;
            float textSize;

            // On API 19 and above, the system captioning style and font scale are used (scale 0 if
            // the manager is unavailable); older versions use ExoPlayer's default style at scale
            // 1.
            if (Util.SDK_INT >= 19)
            {
                CaptioningManager manager = this.getContext() == null ? null :
                        (CaptioningManager) getContext().getSystemService(Context.CAPTIONING_SERVICE);
                style = manager == null ? null : com.google.android.exoplayer2.ui.CaptionStyleCompat.createFromCaptionStyle(manager.getUserStyle());
                CaptioningManager captioningManager = null;
                if (getContext() != null)
                {
                    captioningManager = (CaptioningManager) getContext().getSystemService(Context.CAPTIONING_SERVICE);
                }
                textSize = captioningManager == null ? 0f : captioningManager.getFontScale();
            }
            else
            {
                style = com.google.android.exoplayer2.ui.CaptionStyleCompat.DEFAULT;
                textSize = 1f;
            }

            subtitleLayout.setStyle(style);
            subtitleLayout.setAlpha(0.8f);
            // 0.0533 is ExoPlayer's default subtitle size as a fraction of the view height,
            // multiplied here by the user font scale; for example, a scale of 1.5 gives about
            // 0.08.
            subtitleLayout.setFractionalTextSize(textSize * 0.0533f);

            // No player means either a first start or a player released earlier, and start is the
            // inverse of wasPlayingBeforePause.
            if (playerCore.player == null)
            {
                retryCount = 0;
                startPlayback(!wasPlayingBeforePause, false);
            }
            else
            {
                playerController.resetControls();
                // An existing player only gets its controls reset and is told to play, whatever
                // wasPlayingBeforePause holds.
                playerController.updatePlayState(false);
                playerCore.player.setPlayWhenReady(true);
            }

            NotificationManager notificationManager = NotificationsManager.instance.getNotificationManager();
            if (notificationManager != null)
            {
                notificationManager.cancel(10101);
            }

            if (getContext() != null && getContext().getApplicationContext() != null) {
                // Each connectivity change is handled on the main thread. For streamed
                // (non-offline) content on a network where streaming is blocked, controller
                // updates stop, the stop event is sent, the player is released and the
                // end-of-video countdown is cancelled. An IllegalStateException from a detached
                // fragment is only logged.
                this.mediaSubscription = com.github.pwittchen.reactivenetwork.library.ReactiveNetwork.observeNetworkConnectivity(getContext().getApplicationContext())
                        .onBackpressureBuffer()
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.functions.Action1() {
                            @Override
                            public void call(Object o)
                            {
                                try
                                {
                                    if (!isOffline && backPressController.shouldBlockStreaming(getActivity()))
                                    {
                                        playerController.clearSubscriptions();
                                        if(getActivity() != null && isAdded())
                                        {
                                            // Save position of playback to DB
                                            if(playerCore.player != null)
                                            {
                                                savePlaybackState();
                                                releasePlayerCore();
                                            }
                                            // Cancel running EOV countdown CountDownTimer
                                            if (eovCountDownTimer != null)
                                            {
                                                eovCountDownTimer.cancel();
                                                eovCountDownTimer = null;
                                            }
                                        }
                                    }
                                }
                                catch (IllegalStateException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Handles an expired stream. It stores the current position in ms in savedPosition, resets the
     * play context to CREATE so it is requested again, and feeds a synthetic remote exception into
     * onPlayerError. If that path reaches showPlaybackError, the streamExpired flag makes it
     * release the player, and the next startPlayback resumes from savedPosition.
     */
    @Override
    public void onAccessDenied() {
        this.streamExpired = true;
        if(playerCore.player != null)
        {
            this.savedPosition = (int) playerCore.player.getCurrentPosition();
        }
        playerCore.playContextState = BlimPlayerCore.PlayContextState.CREATE;
        onPlayerError(ExoPlaybackException.createForRemote("OnStreamExpired"));
    }

    /**
     * Deletes the stored user, restarts at InitActivity in a new, cleared task and then finishes
     * the host activity.
     */
    @Override
    public void onSubscriptionRequired() {
        if(this.getContext() != null && this.getContext().getApplicationContext() != null) {
            new UserManager().deleteUser(this.getContext().getApplicationContext());
            Intent initialIntent = new Intent(this.getContext().getApplicationContext(), InitActivity.class);
            initialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.getContext().getApplicationContext().startActivity(initialIntent);
        }
        if(getActivity() != null){
            getActivity().finish();
        }
    }

    /**
     * On API 26 and above the player is paused here instead of in onPause, which only pauses below
     * 26, so it keeps playing while the fragment is paused but still visible. Devices flagged by
     * DeviceUtils.hasANRIssue also store the position in ms in savedPosition and release the
     * player, so onResume rebuilds it and seeks there.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            if(playerCore.player != null) {
                playerController.clearSubscriptions();
                playerCore.player.setPlayWhenReady(false);
            }
        }

        if (DeviceUtils.hasANRIssue())
        {
            if(playerCore.player != null){
                this.savedPosition = (int) playerCore.player.getCurrentPosition();
            }
            savePlaybackState();
            releasePlayerCore();
        }
    }

    /**
     * Unregisters the audio receiver and, if a player still exists, sends the stop event and
     * releases the player before the superclass teardown.
     */
    @Override
    public void onDestroy() {
        if (adsLoader != null)
        {
            adsLoader.unregister();
        }

        if (playerCore.player != null)
        {
            savePlaybackState();
            releasePlayerCore();
        }

        super.onDestroy();
    }

    /**
     * Below API 26 the player is paused here; onStop handles newer versions. The connectivity
     * watcher always stops here, and the controller's content observer is unregistered when one is
     * set.
     */
    @Override
    public void onPause() {
        super.onPause();

        if(Build.VERSION.SDK_INT < 26)
        {
            if(playerCore.player != null)
            {
                playerController.clearSubscriptions();
                playerCore.player.setPlayWhenReady(false);
            }
        }

        if (mediaSubscription != null)
        {
            mediaSubscription.unsubscribe();
        }

        // Unregister the controller's content observer
        if (playerController != null &&  playerController.getContext() != null &&
                playerController.getContext().getContentResolver() != null &&
                playerController.contentObserver != null)
        {
            playerController.getContext().getContentResolver().unregisterContentObserver(playerController.contentObserver);
        }
    }

    /**
     * Drops the view-bound subscriptions and the core's composite subscription, and removes the
     * cast listener, so the cast context stops calling into a destroyed view.
     */
    @Override
    public void onDestroyView() {
        subscriptions.unsubscribe();
        playerCore.compositeSubscription.unsubscribe();
        if (getActivity() != null)
        {
            com.google.android.gms.cast.framework.CastContext castContext = ((PlayerActivity)getActivity()).eventBus;
            if (castContext != null)
            {
                castContext.removeCastStateListener(playerControllerListener);
            }
        }
        super.onDestroyView();
    }

    /**
     * Both getters return 0 while no player exists, for example between a release and the next
     * startPlayback.
     */
    public long getPlaybackPosition()
    {
        return playerCore.player != null ? playerCore.player.getCurrentPosition() : 0;
    }

    public long getPlaybackDuration()
    {
        return playerCore.player != null ? playerCore.player.getDuration() : 0;
    }

    /**
     * Ensures that the video always shows with the same aspect ratio when player changes screen
     * size
     */
    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio)
    {
        // The width is scaled by the pixel aspect ratio; for example, 1920x1080 with square pixels
        // gives about 1.78. A zero height gives a ratio of 1 instead of a division by zero.
        videoLayout.setAspectRatio(height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
    }

    /**
     * @param timeElapsed Duration of video from beginning to current playback position in
     *                    milliseconds.
     * @param totalTime Total asset duration.
     */
    public void onPlaybackProgress(long timeElapsed, long totalTime)
    {
        // Skipped when the fragment is detached, since it touches views. State 3 with
        // playWhenReady (ready and playing) forces the playing look. Any other state shows paused,
        // unless the end-of-video screen has taken over, and buffering (state 2) also shows the
        // spinner.
        if(isAdded())
        {
            if(playerCore.player != null)
            {
                if (playerCore.player.getPlaybackState() == 3 && playerCore.player.getPlayWhenReady())
                {
                    if (playerController != null)
                    {
                        playerController.isPaused = false;
                        playerController.imageViewPlayPause.setImageResource(R.drawable.ic_player_pause_v2);
                        playerController.layoutPause.setVisibility(View.GONE);
                        playerController.setLoading(false);
                    }
                }
                else
                {
                    // Behaviour for all but when for END OF VIDEO
                    if (this.eovState != EOVState.EOVPLAYBACKENDED)
                    {
                        if (playerController != null)
                        {
                            playerController.showPausedState();
                            if(playerCore.player.getPlaybackState() == 2)
                            {
                                playerController.setLoading(true);
                            }
                        }
                    }
                }
            }

            // Send the periodic tracking event
            long now = System.currentTimeMillis();
            // The tracking interval defaults to 30 s and is replaced by the stream's interval,
            // given in seconds. A send happens once the time since the last send exceeds the
            // interval times playerCore.retryCount; for example, 30 s and a count of 2 require
            // more than 60,000 ms.
            int interval = 30000;
            if (playerCore.playContext != null && playerCore.playContext.getUserStream() != null &&
                    playerCore.playContext.getUserStream().getInterval() != null)
            {
                interval = playerCore.playContext.getUserStream().getInterval() * 1000;
            }

            if (((now - this.lastProgressUpdate) > (interval * playerCore.retryCount)) )
            {
                if (playerCore.player != null && adPlaybackState != null && adsManagerState != null)
                {
                    adsManagerState.onProgress(playerCore.player.getCurrentPosition());
                }

                // While the play context is still in the CREATE state, it is requested instead of
                // sending a tracking event. The event argument is false for live content.
                if (playerCore.playContextState != BlimPlayerCore.PlayContextState.CREATE)
                {
                    playerCore.sendTrackingEvent(!isLive);
                }
                else
                {
                    playerCore.requestPlayContext();
                }

                this.lastProgressUpdate = now;
            }

            // Ten minutes: items of 600,000 ms or less count as near their end for the whole
            // playback and never show the floating play-next button.
            isNearEnd = totalTime <= 600000;

            // Skip-intro only works when both markers are set. Inside the open interval the
            // controller's button is enabled, and the floating one shows while the controls are
            // hidden, unless the ad timer is visible; outside the interval both are hidden. For
            // example, markers of 60,000 and 90,000 show it at 75,000 ms.
            if(introStartMillis > 0 && introEndMillis > 0) {
                if (timeElapsed > introStartMillis && timeElapsed < introEndMillis) {
                    if (this.adTimerLayout.getVisibility() != View.VISIBLE) {
                        playerController.setSkipIntroVisible(true);
                        if(playerController.getVisibility() != View.VISIBLE) {
                            buttonSkipIntro.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    playerController.setSkipIntroVisible(false);
                    buttonSkipIntro.setVisibility(View.GONE);
                }
            }

            // PREEOV changes to MINI once the remaining time falls below the window, and only for
            // series that are not at their last episode. For example, 2,700,000 total and
            // 2,680,000 elapsed leave 20,000 ms, under a 25,000 ms window. MINI is entered even
            // when a short item or a visible ad timer keeps the button hidden.
            if ((totalTime - timeElapsed) < eovWindowMillis && this.eovState == EOVState.PREEOV)
            {
                if (playerCore.seriesAsset.getCategory() != null &&
                    !playerCore.seriesAsset.getCategory().equals("movie") &&
                    !playerCore.atSeriesEnd)
                {
                    if (eovState == EOVState.PREEOV)
                    {
                        if (!isNearEnd  && this.adTimerLayout.getVisibility() != View.VISIBLE)
                        {
                            playerController.setNextEpisodeVisible(true);
                            if(playerController.getVisibility() != View.VISIBLE && !isOffline) {
                                buttonPlayNext.setVisibility(View.VISIBLE);
                            }
                        }
                        eovState = EOVState.MINI;
                    }
                }
            }
            else if ((totalTime - timeElapsed) > eovWindowMillis && this.eovState == EOVState.MINI)
            {
                // Seeking back out of the window returns MINI to PREEOV and hides both play-next
                // buttons.
                eovState = EOVState.PREEOV;
                buttonPlayNext.setVisibility(View.GONE);
                playerController.setNextEpisodeVisible(false);
            }
        }
    }

    /**
     * Called when an asset is ready. After an end-of-video (MINI or EOVPLAYBACKENDED) with a live
     * player, the old player is torn down, the controls and progress are reset, the new asset is
     * installed and playback starts. The play context is then cleared and set to CREATE, so the
     * next progress tick requests a new one. In the PREEOV state the asset is just installed and
     * playback starts.
     */
    @Override
    public void onAssetLoaded(Asset firstAsset)
    {
        updateSkipMarkers(firstAsset);

        if (this.eovState == EOVState.MINI || this.eovState == EOVState.EOVPLAYBACKENDED)
        {
            if (playerCore.player != null)
            {
                playerController.setNextEpisodeVisible(false);

                playerController.setSkipIntroVisible(false);

                playerController.showPausedState();

                playerController.seekBarForeground.setProgress(0);
                playerController.seekBarBackground.setProgress(0);

                // With restartPlayback true, startPlayback ignores the stored view position, so
                // the next episode starts at the beginning.
                restartPlayback = true;
                playerController.clearSubscriptions();

                endOfVideoLayout.setVisibility(View.GONE);

                this.setEovProgressVisibility(View.VISIBLE);
                // A running progress-ring animation left from the countdown is cancelled and set
                // back to 0.
                ObjectAnimator progressAnimator = nextEpisodeProgressBar.progressAnimator;
                if (progressAnimator != null && progressAnimator.isRunning())
                {
                    nextEpisodeProgressBar.progressAnimator.cancel();
                    nextEpisodeProgressBar.setProgress(0.0F);
                }
                // The release has to come before startPlayback, because startPlayback only builds
                // a new player when playerCore.player is null.
                releasePlayerCore();

                eovState = EOVState.PREEOV;
                playerCore.currentAsset = firstAsset;

                playerController.asset = firstAsset;
                playerController.episode = playerCore.currentEpisode;
                if (playerCore.currentEpisode == null)
                {
                    playerController.setLive(firstAsset);
                }
                playerController.setLive(firstAsset);

                playerController.setOnEOV(false);

                lastProgressUpdate = System.currentTimeMillis();
                playerController.setLoading(true);
                if (playerController != null)
                {
                    playerController.resetControls();
                }
                retryCount = 0;

                startPlayback(true, false);

                // This is done after startPlayback, so tracking for the new asset starts with a
                // fresh play context.
                playerCore.playContext = null;
                playerCore.playContextState = BlimPlayerCore.PlayContextState.CREATE;
            }
        }
        else
        {
            playerCore.currentAsset = firstAsset;
            retryCount = 0;
            startPlayback(true, false);

            if (playerController != null)
            {
                playerController.setLive(firstAsset);
            }
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    /**
     * Maps ExoPlayer states 1 to 4 (idle, buffering, ready, ended) to actions and logs them. Only
     * the first READY after a preparation builds the track menus; later READY states just hide the
     * spinner. ENDED while playing decides between closing, the countdown screen and the next
     * episode.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        String stateString;
        switch (playbackState) {
            case 1:
                stateString = "idle";
                break;
            case 2:
                stateString = "buffering";
                break;
            case 3:
                stateString = "ready";
                if (firstReady)
                {
                    playerCore.requestPlayContext();
                    firstReady = false;
                    // retrieve the text and audio language options
                    com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo mappedTrackInfo = playerCore.bandwidthMeter.getCurrentMappedTrackInfo();
                    boolean resume = resumeAfterEov;
                    playerController.subtitleTracks = new ArrayList<>();
                    playerController.audioTracks = new ArrayList<>();
                    // Needs a mapped track info with at least three renderers; index 1 is used as
                    // the audio renderer and index 2 as the text renderer.
                    TrackGroupArray[] rendererTrackGroups = {mappedTrackInfo.getTrackGroups(0), mappedTrackInfo.getTrackGroups(1), mappedTrackInfo.getTrackGroups(2)};
                    playerController.audioTrackGroups = rendererTrackGroups[1];
                    playerController.textTrackGroups = rendererTrackGroups[2];

                    // Each audio menu entry pairs a formatted language label with a (group, track)
                    // position, one entry per track in every group. hasSpanishAudio records
                    // whether any track is tagged "es".
                    boolean hasSpanishAudio = false;
                    for (int groupIndex = 0; groupIndex < playerController.audioTrackGroups.length; groupIndex++)
                    {
                        TrackGroup group = playerController.audioTrackGroups.get(groupIndex);
                        for (int trackIndex = 0; trackIndex < group.length; trackIndex++)
                        {
                            if ("es".equalsIgnoreCase(group.getFormat(trackIndex).language))
                            {
                                hasSpanishAudio = true;
                            }
                            Pair position = Pair.create(groupIndex, trackIndex);
                            Pair track = Pair.create(playerController.formatLanguage(group.getFormat(trackIndex).language), position);
                            playerController.audioTracks.add(track);
                        }
                    }

                    // Subtitle menu entry 0 is always the off option, so the first track of the
                    // first text group sits at index 1.
                    playerController.subtitleTracks.add(Pair.create(playerController.getContext()
                            .getString(R.string.player_subtitles_off), Integer.valueOf(0)));
                    boolean hasSpanishSubtitles = false;
                    int spanishSubtitleIndex = 0;
                    for (int groupIndex = 0; groupIndex < playerController.textTrackGroups.length; groupIndex++)
                    {
                        TrackGroup group = playerController.textTrackGroups.get(groupIndex);
                        for (int trackIndex = 0; trackIndex < group.length; trackIndex++)
                        {
                            if ("es".equalsIgnoreCase(group.getFormat(trackIndex).language))
                            {
                                // Position in the flat list, which includes the off entry added
                                // above. If several Spanish tracks exist, the last one found wins.
                                spanishSubtitleIndex = playerController.subtitleTracks.size();
                                hasSpanishSubtitles = true;
                            }
                            Pair position = Pair.create(groupIndex, trackIndex);
                            Pair track = Pair.create(playerController.formatLanguage(group.getFormat(trackIndex).language), position);
                            playerController.subtitleTracks.add(track);
                        }
                    }

                    Log.d("SELECTED SUBS", "Selected Audio: " + playerController.selectedAudioIndex
                            + " Selected Subs: " + playerController.selectedSubtitleIndex);

                    // Order of choice: after an end-of-video advance, the indices chosen for the
                    // previous episode are reapplied. With Spanish subtitles but no Spanish audio,
                    // those subtitles are turned on. With several audio tracks and a profile
                    // language other than "es", the first audio whose label contains "ING" is
                    // picked, plus Spanish subtitles if present. Otherwise both indices become 0.
                    if (resume)
                    {
                        playerController.selectAudioTrack(playerController.selectedAudioIndex, true, false);
                        playerController.selectSubtitleTrack(playerController.selectedSubtitleIndex, true);
                    }
                    else if (!hasSpanishAudio && hasSpanishSubtitles)
                    {
                        playerController.selectedAudioIndex = 0;
                        playerController.selectedSubtitleIndex = 0;
                        try
                        {
                            // An IndexOutOfBoundsException from the controller is logged, and
                            // playback goes on with both indices already at 0.
                            playerController.selectSubtitleTrack(spanishSubtitleIndex, false);
                        }
                        catch (IndexOutOfBoundsException e)
                        {
                            Log.d("PlayerController", e.getMessage());
                        }
                    }
                    else if (playerController.audioTracks.size() > 1)
                    {
                        Profile currentProfile = ProfilesListManager.currentProfile;
                        if (currentProfile != null && currentProfile.getLanguage() != null
                                && !ProfilesListManager.currentProfile.getLanguage().equals("es"))
                        {
                            playerController.selectedAudioIndex = 0;
                            playerController.selectedSubtitleIndex = 0;
                            for (int i = 0; i < playerController.audioTracks.size(); i++)
                            {
                                // The match is on the formatted label text, not on the language
                                // code.
                                if (playerController.audioTracks.get(i).first.toString().contains("ING"))
                                {
                                    try
                                    {
                                        playerController.selectAudioTrack(i, false, false);
                                    }
                                    catch (IndexOutOfBoundsException e)
                                    {
                                        Log.d("PlayerController", e.getMessage());
                                    }
                                    break;
                                }
                            }
                            if (hasSpanishSubtitles)
                            {
                                try
                                {
                                    playerController.selectSubtitleTrack(spanishSubtitleIndex, false);
                                }
                                catch (IndexOutOfBoundsException e)
                                {
                                    Log.d("PlayerController", e.getMessage());
                                }
                            }
                        }
                        else
                        {
                            playerController.selectedAudioIndex = 0;
                            playerController.selectedSubtitleIndex = 0;
                        }
                    }
                    else
                    {
                        playerController.selectedAudioIndex = 0;
                        playerController.selectedSubtitleIndex = 0;
                    }

                    ArrayList<Pair> audioTracks = playerController.audioTracks;
                    if (audioTracks != null && playerController.subtitleTracks != null)
                    {
                        // The options icon is hidden when there is nothing to choose: at most one
                        // audio track and only the off subtitle entry.
                        if (audioTracks.size() <= 1 && playerController.subtitleTracks.size() <= 1)
                        {
                            playerController.imageViewAudioOptions.setVisibility(View.GONE);
                        }
                        else
                        {
                            playerController.imageViewAudioOptions.setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {
                        playerController.imageViewAudioOptions.setVisibility(View.GONE);
                    }

                    try
                    {
                        // Assets with the keyword "live" never show the options icon; a null asset
                        // or keyword list throws an exception that is caught and logged.
                        if (playerController.asset.getKeywords() != null
                                && playerController.asset.getKeywords().contains("live"))
                        {
                            playerController.imageViewAudioOptions.setVisibility(View.GONE);
                        }
                    }
                    catch (NullPointerException e)
                    {
                        e.printStackTrace();
                    }

                    // The controller starts in the playing state unless wasPlayingBeforePause is
                    // set.
                    playerController.updatePlayState(!wasPlayingBeforePause);
                }
                else
                {
                    playerController.setLoading(false);
                }
                break;
            case 4:
                stateString = "ended";
                // ENDED without playWhenReady is ignored, so the end handling only runs when
                // playback reached its end while playing.
                if (!playWhenReady)
                {
                    return;
                }

                if (getActivity() != null)
                {
                    ((PlayerActivity) getActivity()).stopPlayback();
                }

                // Offline items send a stop event and close. A MINI state opens the countdown
                // screen. A series with more episodes jumps straight to the next one. Movies and
                // last episodes send a stop event and close.
                if (this.isOffline)
                {
                    playerCore.playContextState = BlimPlayerCore.PlayContextState.STOP;
                    playerCore.sendTrackingEvent(false);
                    this.closePlayer();
                }
                else if (eovState == EOVState.MINI)
                {
                    showEndOfVideo();
                }
                else if (playerCore.currentAsset.getCategory() != null)
                {
                    if (!playerCore.currentAsset.getCategory().equals("movie") &&
                            !playerCore.atSeriesEnd)
                    {
                        eovState = EOVState.EOVPLAYBACKENDED;
                        finishPlayback();
                    }
                    else
                    {
                        playerCore.playContextState = BlimPlayerCore.PlayContextState.STOP;
                        playerCore.sendTrackingEvent(false);
                        closePlayer();
                    }
                }
                break;
            default:
                stateString = "unknown";
                break;
        }
        Log.d("BlimPlayerFragment","playWhenReady=" + playWhenReady + ", playbackState=" + stateString);
    }

    @Override
    public void onTimelineChanged(final Timeline timeline, Object manifest, int reason) {}

    @Override
    public void onSeekProcessed() { }

    @Override
    public void onSurfaceSizeChanged(int width, int height) { }

    @Override
    public void onIsLoadingChanged(boolean loading) {}

    /**
     * Rebuilds the player when the audio output capabilities change, keeping its play-when-ready
     * flag; with no player there is nothing to rebuild.
     */
    @Override
    public void onAudioCapabilitiesChanged(com.google.android.exoplayer2.audio.AudioCapabilities audioCapabilities)
    {
        if (playerCore.player == null)
        {
            return;
        }

        boolean playing = playerCore.player.getPlayWhenReady();

        releasePlayerCore();
        retryCount = 0;
        startPlayback(playing, false);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, reason);
    }

    @Override
    public void onPlaybackStateChanged(int state) {

    }

    /**
     * The case split depends on the remaining time versus eovWindowMillis. With more time left, a
     * repeated failure (retryCount above 0) shows an error, offline items close, and streamed
     * items check the subscription. A valid account shows an error, a gate error saves state,
     * counts a retry and restarts on the UI thread, and an unpaid account closes. Inside the
     * window, or with no player, the error counts as the end: series show the countdown once,
     * while movies and last episodes stop and close.
     */
    @Override
    public void onPlayerError(final ExoPlaybackException error)
    {
        if (getActivity() != null)
        {
            ((PlayerActivity) getActivity()).stopPlayback();
        }

        if (playerCore.player != null && (playerCore.player.getDuration() - playerCore.player.getCurrentPosition()) > eovWindowMillis)
        {
            if (this.retryCount > 0)
            {
                String fallbackError = TextFormatter.INSTANCE.
                        addAppVersion(R.string.player_position_decoder_issue, this.getContext());
                showPlaybackError(error, fallbackError);
            }
            else if (isOffline)
            {
                // Offline items skip the subscription check: pendingRestart is set and the player
                // closes.
                this.pendingRestart = true;
                this.closePlayer();
            }
            else if(this.getContext() != null)
            {
                SubscriptionGate.instance.retrieveAccountAndStart
                        (true,"Blim Player Fragment", this.getContext(),
                                new SubscriptionGate.GateCallback()
                                {
                                    @Override
                                    public void onSuccess2()
                                    {
                                        String fallbackError1 = TextFormatter.INSTANCE.
                                                addAppVersion(R.string.player_position_decoder_issue_subscription_ok, BlimPlayerFragment.this.getContext());
                                        showPlaybackError(error, fallbackError1);
                                    }
                                    @Override
                                    public void onError(int failureCode, boolean isNonChurned) {
                                        savePlaybackState();
                                        // Counting the retry here means that the next error for
                                        // this item shows a message instead of going through the
                                        // gate again.
                                        BlimPlayerFragment.this.retryCount++;
                                        BlimPlayerFragment.this.pendingRestart = true;
                                        if(getActivity() != null){
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if(getContext() != null){
                                                        startPlayback(true, false);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                    @Override
                                    public void onNotPaid() {
                                        BlimPlayerFragment.this.pendingRestart = true;
                                        closePlayer();
                                    }
                                });
            }
        }
        else if(playerCore.currentAsset.getCategory() != null)
        {
            if (!playerCore.currentAsset.getCategory().equals("movie") && !playerCore.atSeriesEnd)
            {
                if(!isNextEpisodeShown)
                {
                    isNextEpisodeShown = true;
                    showEndOfVideo();
                }
            }
            else
            {
                playerCore.playContextState = BlimPlayerCore.PlayContextState.STOP;
                playerCore.sendTrackingEvent(false);
                closePlayer();
            }
        }
    }

    /**
     * Reports and recovers from the case where none of the available video tracks got selected.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
        // videoTracksUnavailable is true only when mapped track info exists and no renderer has a
        // video format selected. Any exception during the scan counts as available, so no restart
        // happens.
        boolean videoTracksUnavailable;
        // These start above normal widths, so the scan keeps the narrowest video format together
        // with its height. For example, 1280x720 and 640x360 give "640x360"; if every format is
        // 2048 or more wide, the quality stays 2048x2048.
        int minWidth = 2048;
        int minHeight = 2048;

        try
        {
            com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo trackInfo = playerCore.bandwidthMeter.getCurrentMappedTrackInfo();
            if (trackInfo == null)
            {
                return;
            }

            boolean videoTrackSelected = false;
            for (int i = 0; i < trackInfo.getRendererCount(); i++)
            {
                TrackGroupArray rendererTrackGroups = trackInfo.getTrackGroups(i);
                com.google.android.exoplayer2.trackselection.TrackSelection trackSelection = trackSelections.get(i);
                if (rendererTrackGroups.length > 0)
                {
                    for (int j = 0; j < rendererTrackGroups.length; j++)
                    {
                        TrackGroup group = rendererTrackGroups.get(j);
                        for (int k = 0; k < group.length; k++)
                        {
                            Format format = group.getFormat(k);
                            String mimeType = format.sampleMimeType;
                            if (mimeType != null && com.google.android.exoplayer2.util.MimeTypes.isVideo(mimeType))
                            {
                                if (minWidth > format.width)
                                {
                                    minHeight = format.height;
                                    minWidth = format.width;
                                }
                                // A track counts as selected when this renderer's selection uses
                                // the same group object and contains the track's index.
                                if (trackSelection != null && trackSelection.getTrackGroup() == group && trackSelection.indexOf(k) != -1) {
                                    videoTrackSelected = true;
                                }
                            }
                        }
                    }
                }
            }
            videoTracksUnavailable = !videoTrackSelected;
        } catch (Exception e) {
            videoTracksUnavailable = false;
        }

        if (videoTracksUnavailable)
        {
            try
            {
                // Builds the analytics report. The title is the series title plus the episode
                // title; the id is the episode id, or the series id when there is no episode. An
                // S/E label is added only when both the season and episode numbers are non-zero;
                // for example, season 2, episode 5 gives "S2E5". Any exception while reporting is
                // swallowed.
                String quality = minWidth + "x" + minHeight;

                String title;
                if(this.playerCore.seriesAsset.getTitleEditorial() != null){
                    title = this.playerCore.seriesAsset.getTitleEditorial();
                } else {
                    title = "null";
                }
                String seriesId;
                if(this.playerCore.seriesAsset.getId() != null){
                    seriesId = this.playerCore.seriesAsset.getId().toString();
                } else {
                    seriesId = "null";
                }

                String titleId = "null";
                int epiNumber = 0;
                int seasNumber = 0;

                if(this.playerCore.currentEpisode != null) {
                    title += " - " + this.playerCore.currentEpisode.getTitleEditorial();
                    if(this.playerCore.currentEpisode.getId() != null){
                        titleId = this.playerCore.currentEpisode.getId().toString();
                    }
                    if(this.playerCore.currentEpisode.getEpisodeNumber() != null){
                        epiNumber = this.playerCore.currentEpisode.getEpisodeNumber();
                    }
                    if(this.playerCore.currentSeason != null) {
                        if (this.playerCore.currentSeason.getNumber() != null) {
                            seasNumber = this.playerCore.currentSeason.getNumber();
                        }
                    }
                } else {
                    titleId = seriesId;
                }

                String episode = null;
                if(epiNumber != 0 && seasNumber != 0){
                    episode = "S" + seasNumber + "E" + epiNumber;
                }

                BlimAnalytics.INSTANCE.onUnavailableVideoTracksEvent(playerTag, title, titleId,
                        Build.MANUFACTURER + "-" + Build.MODEL, quality, episode);

            } catch (Exception e) {}
        }

        // The recovery runs once: state is saved, and the player is released and rebuilt with
        // trackFallback true, which lets the track selector exceed its video size limits.
        // trackErrorReported stays set until finishPlayback.
        if (!this.trackErrorReported && videoTracksUnavailable)
        {
            this.trackErrorReported = true;
            savePlaybackState();
            releasePlayerCore();
            retryCount = 0;
            startPlayback(true, true);
        }
    }

    @Override
    public void onRenderedFirstFrame() {}

    /**
     * The core's stop signal closes the screen through the same save-and-release path as
     * closePlayer.
     */
    @Override
    public void onPlaybackStopped() {
        this.closePlayer();
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    /**
     * Converts an asset id language value to its corresponding ISO code for better usage
     * in the player and for language preferences storage (if it ever comes to that)
     * @param data the value to properly format from asset data to iso code
     * @return iso code representation
     */
    public final String mapLanguageCode(String data)
    {
        // Unknown labels pass through unchanged: "INGLES" becomes "en", while a label missing from
        // the map is returned as it is.
        return languageCodes.containsKey(data) ? languageCodes.get(data) : data;
    }

    /**
     * Takes the asset end of video and intro positions and the asset duration to override the
     * default values for the eov window and the intro start and end positions.
     *
     * @param asset asset to try to retrieve position metadata from
     */
    public final void updateSkipMarkers(Asset asset)
    {
        // Default reasonable values
        eovWindowMillis = 300000L;
        introStartMillis = -1;
        introEndMillis = -1;

        if (asset == null)
        {
            return;
        }

        // Asset positions are in seconds and become ms here. The window is the duration minus the
        // end-of-video position; for example, 2,700 s and 2,650 s give 50,000 ms. A negative
        // result falls back to 300,000 ms for movies or 25,000 ms otherwise. A negative end
        // position or a missing duration keeps the five-minute default, even for episodes. Intro
        // markers are taken only when both are non-negative and the start is before the end; for
        // example, 60 and 90 s become 60,000 and 90,000 ms.
        int startOfVideo = 0;
        int endOfVideo = asset.getEndOfVideoPosition();
        int startOfIntro = asset.getIntroStart();
        int endOfIntro = asset.getIntroEnd();

        if (endOfVideo >= startOfVideo && asset.getDuration() != null)
        {
            this.eovWindowMillis = (asset.getDuration() - endOfVideo) * 1000;
            if(this.eovWindowMillis < 0)
            {
                if (asset.getCategory() != null && asset.getCategory().equals("movie"))
                {
                    eovWindowMillis = 300000L;
                }
                else
                {
                    eovWindowMillis = 25000L;
                }
            }
            if (startOfIntro >= 0 && endOfIntro >= 0 && startOfIntro < endOfIntro)
            {
                this.introStartMillis = startOfIntro * 1000;
                this.introEndMillis = endOfIntro * 1000;
            }
        }
    }

    /**
     * Saves the position where the user left off for an offline asset when the device has no
     * connection, sends the stop tracking event and pauses the player.
     */
    public final void savePlaybackState()
    {
        // Save position to DB Only if offline video
        if(this.isOffline && getContext() != null && NetworkManager.INSTANCE.isDisconnected(getContext()))
        {
            // The offline position is stored in seconds and becomes 0 once the remaining time is
            // inside the end window. For example, a movie at 6,800,000 ms plus 300,000 is past its
            // 7,000,000 ms length, so 0 is stored. Any failure, such as a missing player, is
            // ignored.
            try
            {
                // Save position
                int savedPosition = (int)(playerCore.player.getCurrentPosition() / 1000)  ;
                int requisitesThreshold;
                if (playerCore.currentAsset.getCategory() != null && playerCore.currentAsset.getCategory().equals("movie"))
                {
                    requisitesThreshold = 300000;
                }
                else
                {
                    requisitesThreshold = 25000;
                }

                long playerLength = playerCore.player.getCurrentPosition() + requisitesThreshold;
                int assetLength = playerCore.currentAsset.getDuration() * 1000;
                if(playerLength > assetLength)
                {
                    savedPosition = 0;
                }

                DownloadedAssetController.INSTANCE.updateCurrentPosition(playerCore.currentAsset.getId(), savedPosition);
            }
            catch (Exception e) { }
        }

        // Track stop event
        if (playerCore.playContextState == BlimPlayerCore.PlayContextState.CONTINUE ||
                playerCore.playContextState == BlimPlayerCore.PlayContextState.START)
        {
            // Only an active play context (START or CONTINUE) gets a stop event. Switching to STOP
            // first means a second call sends nothing. The argument is false once the end-of-video
            // flow has begun; otherwise it is false only for live content.
            playerCore.playContextState = BlimPlayerCore.PlayContextState.STOP;

            if(eovState != EOVState.PREEOV) {
                playerCore.sendTrackingEvent(false);
            } else {
                playerCore.sendTrackingEvent(!isLive);
            }
        }

        // Records whether the player was buffering. A buffering player is left as it is; a player
        // in any other state is paused.
        try {
            if(playerCore.player != null) {
                if (playerCore.player.getPlaybackState() == 2) {
                    this.wasPlayingBeforePause = true;
                } else {
                    this.wasPlayingBeforePause = false;
                    if (playerCore.player != null) {
                        playerCore.player.setPlayWhenReady(false);
                    }
                }
            }
        } catch (NullPointerException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Hides the play/pause button and shows the loading state of the controls
     */
    public final void showLoadingSpinner()
    {
        playerController.imageViewPlayPause.setVisibility(View.INVISIBLE);
        playerController.setLoading(true);
    }

    /**
     * Shows the end of video layout with a randomly picked message and starts the next
     * episode countdown
     */
    @SuppressLint("SetTextI18n")
    public final void showEndOfVideo()
    {
        // Does nothing without a context. It marks the end state, switches the controller to
        // end-of-video mode, hides the floating button, picks a message and sends the stop event.
        // The 15-second countdown and the ring animation only start when the fade-in ends, so
        // eovCountDownTimer is still null while the layout fades in.
        if (getContext() != null)
        {
            this.eovState = EOVState.EOVPLAYBACKENDED;

            playerController.setOnEOV(true);

            buttonPlayNext.setVisibility(View.GONE);

            String[] stringArray = getContext().getResources().getStringArray(R.array.eov_strings);
            Random rand = new Random();
            // Picks one entry of the eov_strings array at random each time the screen opens.
            String message = stringArray[rand.nextInt(stringArray.length)];
            textViewRandomMessage.setText(message);

            if(getContext() != null) {
                String backgroundUrl = ImageUtils.getPicture(playerCore.seriesAsset, getContext().getString(R.string.IMAGE_PROFILE_LANDSCAPE_DENSITY_HDPI), false);
                ImageView img = new ImageView(getContext());
                com.bumptech.glide.Glide.with(getContext().getApplicationContext()).load(backgroundUrl).into(img);
            }

            playerCore.playContextState = BlimPlayerCore.PlayContextState.STOP;
            playerCore.sendTrackingEvent(false);

            // The initial label matches the 15,000 ms countdown that starts after the fade-in.
            textViewCountdown.setText("15");

            endOfVideoLayout.setVisibility(View.VISIBLE);
            Animation myFadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_animation);
            endOfVideoLayout.startAnimation(myFadeInAnimation);

            myFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    nextEpisodeProgressBar.invalidate();
                    nextEpisodeProgressBar.setProgress(0.0F);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The ring animates to 100 over the same 15 s as the timer, slowing down
                    // toward the end.
                    long countdownMillis = 15000;
                    ObjectAnimator progressAnimator = nextEpisodeProgressBar.progressAnimator =
                            ObjectAnimator.ofFloat(nextEpisodeProgressBar, "progress", new float[]{100.0F});
                    progressAnimator.setDuration(countdownMillis);
                    nextEpisodeProgressBar.progressAnimator.setInterpolator(new DecelerateInterpolator());
                    nextEpisodeProgressBar.progressAnimator.start();

                    // Ticks every second and shows the whole seconds left; for example, 14,999 ms
                    // shows 14. On finish it only advances when the fragment is still attached and
                    // the player is set to play, so a paused player stays on the end screen.
                    eovCountDownTimer = new CountDownTimer(countdownMillis, 1000)
                    {
                        @Override
                        public void onFinish()
                        {
                            if(isAdded()) {
                                textViewCountdown.setText("0");
                                if (playerCore != null && playerCore.player != null)
                                {
                                    if(playerCore.player.getPlayWhenReady())
                                    {
                                        finishPlayback();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                            if(isAdded()) {
                                textViewCountdown.setText(String.valueOf(millisUntilFinished / 1000));
                            }
                        }
                    }.start();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
        }
    }

    /**
     * Hides the skip intro and play next buttons while the player controls are shown, and
     * shows the play next button again when they are hidden during the mini end of video state
     * @param setting whether the player controls are visible
     */
    public void setControlsVisible(boolean setting)
    {
        // Showing the controls hides both floating buttons. Hiding them brings play-next back only
        // in the MINI state, for items over ten minutes, for streamed content and with no visible
        // ad timer. onPlaybackProgress uses the same conditions.
        if (setting)
        {
            buttonSkipIntro.setVisibility(View.GONE);
            buttonPlayNext.setVisibility(View.GONE);
        }
        else if (this.eovState == EOVState.MINI &&
                !this.isNearEnd && !this.isOffline && adTimerLayout.getVisibility() != View.VISIBLE)
        {
            buttonPlayNext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Casts the data that is in use when a user hits the cast button on the player
     * to the GoogleCast API and opens the cast controller.
     */
    public final void castAsset(Asset asset)
    {
        // Sends the current item to a connected cast receiver and moves to the cast controller. It
        // returns without doing anything when there is no cast context, session or remote client,
        // or when the custom data cannot be built. The custom data carries the content id (the
        // movie or the current episode), the user's access token, session id and user id, and a
        // status with the position in seconds and the mapped subtitle and audio codes; subtitles
        // are false when turned off.
        com.google.android.gms.cast.framework.CastContext castContext;

        try
        {
            // getSharedInstance can throw at runtime; the exception is logged and handled as if
            // there were no cast context.
            castContext = getActivity() != null ? com.google.android.gms.cast.framework.CastContext.getSharedInstance(getActivity()) : null;
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
            castContext = null;
        }

        if (castContext != null)
        {
            com.google.android.gms.cast.framework.CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
            if (castSession == null)
            {
                return;
            }

            com.google.android.gms.cast.framework.media.RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
            if (remoteMediaClient == null)
            {
                return;
            }

            JSONObject chromecastData;

            // Only the content id differs between the two branches: the movie's id, or the current
            // episode's id. A null category yields no data, and nothing is cast.
            if(playerCore.currentAsset.getCategory() != null) {
                if(playerCore.currentAsset.getCategory().equalsIgnoreCase("movie")) {
                    Asset movie = playerCore.currentAsset;
                    chromecastData = new JSONObject();
                    try {
                        chromecastData.put("assetId", movie.getId());
                        JSONObject user = new JSONObject();
                        user.put("accessToken", DataManager.getInstance().getUser().getAccessToken());
                        user.put("sessionId", DataManager.getInstance().getUser().getSessionId());
                        user.put("userId", DataManager.getInstance().getUser().getId());
                        chromecastData.put("user", user);
                        JSONObject status = new JSONObject();
                        if (playerCore.player != null) {
                            status.put("currentTime", playerCore.player.getCurrentPosition() / 1000L);
                        }
                        if (mapLanguageCode(playerController.getCurrentSubtitleTrack()).equals("false")) {
                            status.put("subtitles", false);
                        } else {
                            status.put("subtitles", mapLanguageCode(playerController.getCurrentSubtitleTrack()));
                        }
                        status.put("audio", mapLanguageCode(playerController.getCurrentAudioTrack()));
                        chromecastData.put("status", status);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d("Chromecast JSON", e.getMessage());
                        chromecastData = null;
                    }
                }
                else {
                    Episode episode = playerCore.currentEpisode;
                    chromecastData = new JSONObject();
                    try {
                        chromecastData.put("assetId", episode.getId());
                        JSONObject user = new JSONObject();
                        user.put("accessToken", DataManager.getInstance().getUser().getAccessToken());
                        user.put("sessionId", DataManager.getInstance().getUser().getSessionId());
                        user.put("userId", DataManager.getInstance().getUser().getId());
                        chromecastData.put("user", user);
                        JSONObject status = new JSONObject();
                        if (playerCore.player != null) {
                            status.put("currentTime", playerCore.player.getCurrentPosition() / 1000L);
                        }
                        if (mapLanguageCode(playerController.getCurrentSubtitleTrack()).equals("false")) {
                            status.put("subtitles", false);
                        } else {
                            status.put("subtitles", mapLanguageCode(playerController.getCurrentSubtitleTrack()));
                        }
                        status.put("audio", mapLanguageCode(playerController.getCurrentAudioTrack()));
                        chromecastData.put("status", status);
                    } catch (JSONException e) {
                        Log.d("Chromecast JSON", "Error");
                        chromecastData = null;
                    }
                }
            } else {
                chromecastData = null;
            }

            if (chromecastData == null)
            {
                return;
            }

            // Media is loaded only while a local player exists, whose position becomes the start
            // time. The close and the controller launch below run either way.
            if (playerCore.player != null)
            {
                com.google.android.gms.cast.MediaMetadata movieMetadata1;

                // In the Cast SDK, metadata type 1 is movie and 2 is TV show, and episodes also
                // carry the episode title as subtitle. The title and the portrait and landscape
                // images come from the asset passed in, not from playerCore.currentAsset.
                if (asset.getCategory() != null && asset.getCategory().equalsIgnoreCase("movie"))
                {
                    movieMetadata1 = new com.google.android.gms.cast.MediaMetadata(1);
                }
                else
                {
                    movieMetadata1 = new com.google.android.gms.cast.MediaMetadata(2);

                    movieMetadata1.putString("com.google.android.gms.cast.metadata.SUBTITLE",
                            playerCore.currentEpisode.getTitleEditorial());
                }

                movieMetadata1.putString("com.google.android.gms.cast.metadata.TITLE", asset.getTitleEditorial());
                movieMetadata1.addImage(new com.google.android.gms.common.images.WebImage(Uri.parse(
                            ImageUtils.getPicture(asset, Blim.instance.getString(R.string.IMAGE_PROFILE_PORTRAIT_DENSITY_HDPI), true)), 0, 0));
                movieMetadata1.addImage(new com.google.android.gms.common.images.WebImage(Uri.parse(
                            ImageUtils.getPicture(asset, Blim.instance.getString(R.string.IMAGE_PROFILE_LANDSCAPE_DENSITY_HDPI), false)), 0, 0));

                String url = "";

                // The stream URL is the path of the first "mpd" file of the first video; it stays
                // empty when there is none.
                if (asset.getVideos().size() > 0)
                {
                    for (File file : ((Video) asset.getVideos().get(0)).getFiles())
                    {
                        if (file.getType() != null && file.getType().equalsIgnoreCase("mpd"))
                        {
                            url = file.getPath();
                            break;
                        }
                    }
                }


                MediaInfo.Builder mediaInfo = new MediaInfo.Builder(url);

                if (url == null)
                {
                    throw new IllegalArgumentException("contentID cannot be null");
                }
                // In the Cast SDK, stream type 2 is live and 1 is buffered; the choice follows
                // isLive.
                int streamType = this.isLive ? 2 : 1;
                if (streamType < -1 || streamType > 2)
                {
                    throw new IllegalArgumentException("invalid stream type");
                }
                mediaInfo.setStreamType(streamType);
                mediaInfo.setContentType("mime");
                mediaInfo.setMetadata(movieMetadata1);
                mediaInfo.setCustomData(chromecastData);

                // Loads with auto-play on and the local position in ms as the start, so the
                // receiver continues where the device left off.
                remoteMediaClient.load(mediaInfo.build(),true, playerCore.player.getCurrentPosition());

            }

            // At the end we have to close the player
            closePlayer();

            if (getContext() != null)
            {
                Intent castIntent = new Intent(getContext(), CastControllerActivity.class);
                castIntent.putExtra("fromApp", true);
                getContext().startActivity(castIntent);
            }
        }
    }

    /**
     * Close BlimPlayerFragment and return to previous user screen.
     */
    public void closePlayer() {
        // Controller subscriptions are cleared even when the fragment is detached. The rest runs
        // only while it is attached to an activity: any player is saved and released, the
        // countdown is cancelled and the activity handles a back press.
        playerController.clearSubscriptions();
        try {
            // Must check for activity state because callback is async
            if(getActivity() != null && isAdded()) {
                if (playerCore.player != null) {
                    this.savePlaybackState();
                    releasePlayerCore();
                }
                if (eovCountDownTimer != null) {
                    eovCountDownTimer.cancel();
                    eovCountDownTimer = null;
                }
                getActivity().onBackPressed();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancel the end of video counter unless the playback already ended.
     */
    public void cancelEovCountDown() {
        // Does nothing in the EOVPLAYBACKENDED state or when no timer exists.
        if (eovState != EOVState.EOVPLAYBACKENDED && eovCountDownTimer != null) {
            eovCountDownTimer.cancel();
            eovCountDownTimer = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // A surface created before the player exists is not attached here; initializePlayer is
        // given surfaceView directly.
        if(playerCore.player != null) {
            playerCore.player.setVideoSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the video output when the surface goes away, so the player no longer renders to
        // it.
        if(playerCore.player != null) {
            playerCore.player.clearVideoSurface();
        }
    }

    /**
     * Override for the currently running end of video countdown timer
     */
    public void forceEovEnd() {
        // Skips the rest of the countdown: marks the end state and advances to the next episode,
        // and finishPlayback also cancels the timer.
        this.eovState = EOVState.EOVPLAYBACKENDED;
        this.finishPlayback();
    }

    /**
     * Seek the video to a specific position.
     * @param position position in millis to seek the video to
     * @param start bool for whether it has to start the playback
     */
    public void seekToPosition(long position, boolean start) {
        // Ignored when the fragment is detached. It reports the seek to the experience logger,
        // shows the spinner and hands the target in ms and the auto-start flag to the core.
        // Without a player only the spinner changes.
        if(isAdded()) {
            if(adsManagerState != null) {
                this.adsManagerState.onSeek();
            }
            this.showLoadingSpinner();
            if (playerCore.player != null)
            {
                playerCore.saveResumePosition(false, position, start);
            }
        }
    }

    /**
     * Reports the played duration, cancels the end of video countdown and moves on to the next
     * episode.
     */
    public final void finishPlayback()
    {
        // Clears trackErrorReported so the next item may retry its track fallback, and sends the
        // played-duration report while a player and both ad objects exist. It also cancels the
        // countdown and sets resumeAfterEov, so the next READY keeps the current audio and
        // subtitle choices.
        this.trackErrorReported = false;
        if (playerCore.player != null)
        {
            if (adPlaybackState != null && adsManagerState != null)
            {
                adsManagerState.playbackDurationMs = adPlaybackState.getPlayedDurationMs();
                adsManagerState.sendReport();
            }
        }

        if (eovCountDownTimer != null) {
            eovCountDownTimer.cancel();
            eovCountDownTimer = null;
        }
        this.resumeAfterEov = true;
        playerCore.playNextEpisode();
    }

    /**
     * Method to start the first seek and enable the controller at the beginning of the playback.
     * It can be also used to resume the playback stopped when other activities are in top of the
     * player activity.
     */
    public final void startPlayback(boolean start, boolean trackFallback) {

        // start is the requested play-when-ready flag, and trackFallback lets the selector exceed
        // its size limits. The controls are reset first. With no current asset, the core loads one
        // and the method returns; onAssetLoaded calls startPlayback again when the asset arrives.
        // A new player is built only when none exists; an existing one is reprepared only when
        // pendingRestart is set.
        this.lastProgressUpdate = System.currentTimeMillis();
        playerController.setLoading(true);
        if (playerController != null) {
            playerController.resetControls();
        }

        playerController.setNextEpisodeVisible(false);

        playerController.setSkipIntroVisible(false);

        if (playerCore.currentAsset == null) {
            playerCore.loadAssetForEpisode();
            return;
        }

        if (playerCore.seriesAsset.getCategory() != null && !playerCore.seriesAsset.getCategory().equals("movie")) {
            playerCore.updateEpisodeNeighbors();
        }

        boolean startPlayback = start;
        // After a cast disconnection, a non-live item is prepared paused, only once; the flag is
        // cleared for live items too.
        if (fromChromecastDisconnection && !isLive) {
            startPlayback = false;
        }

        fromChromecastDisconnection = false;

        // The activity result carries the movie's own id, or the series id for episodes; with a
        // null category the intent has no assetId extra.
        Intent returnIntent = new Intent();
        if (playerCore.currentAsset.getCategory() != null) {
            if (playerCore.currentAsset.getCategory().equals("movie"))
                returnIntent.putExtra("assetId", playerCore.currentAsset.getId());
            else {
                returnIntent.putExtra("assetId", playerCore.seriesAsset.getId());
            }
        }
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
        }

        int seekTime = 0;

        // This block builds a new player: track limits, the ad objects, the player itself and the
        // start position.
        if (playerCore.player == null)
        {
            playerCore.initBandwidthMeter();

            // Limit the video size on low performing devices or restricted networks
            if (getContext() != null && (DeviceUtils.isLowPerforming(getContext()) ||
                    !backPressController.allowsHighQuality(getContext())))
            {
                // Low-performing devices, or networks that disallow high quality, are capped at
                // 512x288; other devices are capped at the screen size. Both allow exceeding
                // renderer capabilities.
                com.google.android.exoplayer2.trackselection.DefaultTrackSelector.ParametersBuilder parameters = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector.ParametersBuilder(getContext());
                parameters.setMaxVideoSize(512, 288);
                parameters.setExceedRendererCapabilitiesIfNecessary(true);
                parameters.setExceedVideoConstraintsIfNecessary(trackFallback);
                playerCore.bandwidthMeter.setParameters(parameters);
            }
            else if (getActivity() != null)
            {
                int maxWidth = DeviceUtils.getScreenWidth(getActivity());
                int maxHeight = DeviceUtils.getScreenHeight(getActivity());
                com.google.android.exoplayer2.trackselection.DefaultTrackSelector.ParametersBuilder parameters = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector.ParametersBuilder(getContext());
                parameters.setMaxVideoSize(maxWidth, maxHeight);
                parameters.setExceedRendererCapabilitiesIfNecessary(true);
                parameters.setExceedVideoConstraintsIfNecessary(trackFallback);
                playerCore.bandwidthMeter.setParameters(parameters);
            }

            playerController.setTrackSelector(playerCore.bandwidthMeter);
            // A fresh logger and listener pair is created for each player, both built on the new
            // track selector; releasePlayerCore sends their report and nulls them.
            adsManagerState = app.playback.PlaybackExperienceLogger.create(false, playerCore.currentAsset);
            this.adPlaybackState = new app.playback.PlaybackListener(playerCore.bandwidthMeter, adsManagerState);

            playerCore.initializePlayer(this.adPlaybackState, this.surfaceView, startPlayback, this.subtitleLayout, this, this);

            // Setting pendingRestart makes the block at the end prepare the media for this new
            // player.
            pendingRestart = true;
            isNextEpisodeShown = false;


            // Unless restarting, playback resumes from the server view position given in seconds;
            // for example, 754 becomes 754,000 ms.
            if (!restartPlayback && playerCore != null && playerCore.currentAsset != null
                    && playerCore.currentAsset.getView() != null && playerCore.currentAsset.getView().getPosition() != null)
            {
                seekTime = playerCore.currentAsset.getView().getPosition() * 1000;
            }
            // Check if the asset is offline to restart the playback
            if (isOffline && playerCore.currentAsset.getId() != null && getContext() != null && NetworkManager.INSTANCE.isDisconnected(getContext()))
            {
                // When offline and disconnected, the downloaded entry whose episode id (or asset
                // id, if it has no episode id) equals the current asset id supplies the stored
                // seconds, replacing the view position.
                Integer assetId = playerCore.currentAsset.getId();
                DownloadedAsset savedAsset = null;
                for (DownloadedAsset downloadedAsset : DownloadedAssetController.downloadedListings.getList())
                {
                    boolean matches;
                    if (assetId != null)
                    {
                        Object downloadedId = null;
                        Asset episodeAsset = downloadedAsset.getEpisodeAsset();
                        if (episodeAsset != null && episodeAsset.getId() != null)
                        {
                            downloadedId = episodeAsset.getId();
                        }
                        else
                        {
                            Asset mainAsset = downloadedAsset.getAsset();
                            if (mainAsset != null)
                            {
                                downloadedId = mainAsset.getId();
                            }
                        }
                        matches = Objects.equals(assetId, downloadedId);
                    }
                    else
                    {
                        matches = false;
                    }
                    if (matches)
                    {
                        savedAsset = downloadedAsset;
                        break;
                    }
                }

                if(savedAsset != null) {
                    seekTime = savedAsset.getCurrentPosition() * 1000;
                }
            }
        }

        // A pending savedPosition in ms replaces any start point set above and is used only once.
        if(savedPosition != -1)
        {
            seekTime = savedPosition;
            savedPosition = -1;
        }

        // firstReady is set again so the next READY rebuilds the menus and requests a play
        // context. With an existing player and pendingRestart false, nothing is prepared, and the
        // call only resets controls and the activity result.
        if (pendingRestart)
        {
            firstReady = true;

            if (playerCore != null)
            {
                playerCore.prepareMediaSource(isLive, adPlaybackState, seekTime);
                pendingRestart = false;
            }
        }
    }

    /**
     * Method to release the dynamic playback resources after user closes the player
     */
    public final void releasePlayerCore()
    {
        // The played-duration report is sent first, while the listener can still read it. Then the
        // player is released and nulled together with both ad objects and the track selector, so
        // the next startPlayback builds all of them again. Without a player nothing happens.
        if (playerCore.player != null) {
            if (adPlaybackState != null && adsManagerState != null) {
                adsManagerState.playbackDurationMs = adPlaybackState.getPlayedDurationMs();
                adsManagerState.sendReport();
            }
        }

        if (playerCore.player != null) {
            playerCore.player.release();
            playerCore.player = null;
            adPlaybackState = null;
            adsManagerState = null;
            playerCore.bandwidthMeter = null;
        }
    }

    /**
     * Shows an error message to the user.
     * @param message Message string to inflate to the user infobox.
     * @param exception Optional exception to add to the Analytics event
     */
    public final void showPlaybackError(final ExoPlaybackException exception, final String message)
    {
        // Saves state first. A DRM session failure sets the static standard-definition lock and
        // releases the player; an expired stream releases the player and clears streamExpired.
        // pendingRestart is always set, so the next startPlayback reprepares, and the message is
        // shown through ErrorReportRunnable on the UI thread.
        savePlaybackState();

        // Handle the DRM exception case by forcing standard definition
        if (exception!= null && exception.getMessage() != null &&
                exception.getMessage().contains("DrmSessionException"))
        {
            app.playback.DownloadHelper2.lockStandardDefinition = true;
            releasePlayerCore();
        }
        else if(streamExpired)
        {
            this.streamExpired = false;
            releasePlayerCore();
        }
        pendingRestart = true;

        if(getActivity() != null){
            getActivity().runOnUiThread(new ErrorReportRunnable(this, exception, message));
        }
    }

    /**
     * Pauses playback, stops controller updates and shows a dialog that cannot be dismissed, with
     * the concurrent-stream message; its only button closes the player. A BadTokenException while
     * showing it is logged.
     */
    @Override
    public void onAssetGone() {
        if(isAdded()) {
            if(playerCore.player != null)
            {
                playerCore.player.setPlayWhenReady(false);
            }

            playerController.clearSubscriptions();

            try {
                if (getContext() != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                    builder.setTitle("Blim");
                    builder.setMessage(R.string.player_error_concurrent_stream);

                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            closePlayer();
                        }
                    };

                    builder.setPositiveButton("aceptar", onClickListener);
                    builder.setCancelable(false);

                    builder.create().show();
                }
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Changes the visibility of the next episode progress bar on the UI thread.
     * @param visibilityFlag the visibility constant to apply
     */
    public final void setEovProgressVisibility(final int visibilityFlag)
    {
        // Posts to the UI thread, so callers on any thread can use it; it is skipped when the bar
        // or the activity is missing.
        try {
            if (nextEpisodeProgressBar != null && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nextEpisodeProgressBar.setVisibility(visibilityFlag);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The states move in order from PREEOV to MINI to EOVPLAYBACKENDED, and eovState holds the
     * current one.
     */
    public enum EOVState { PREEOV, MINI, FULLSCREEN, EOVPLAYBACKENDED }
}
