/*
 * Plays a movie or episode described by intent extras. onCreate first looks for the asset as JSON
 * in shared preferences under the assetId extra, then in the "asset" extra, and for non-movies
 * picks the episode and season by index. On a fresh start it shows a continue-watching prompt when
 * a saved position exists; otherwise it starts Chromecast loading, or posts a deferred action once
 * the subscription gate passes (online) or at once (offline). startPlayback and loadPlayableAsset
 * route playback to the cast device or the local player fragment. The Cast listener and a
 * connectivity watcher live from onResume to onPause, and onUserLeaveHint enters
 * picture-in-picture or posts a media notification.
 */
package com.braveno.mobile.activities;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import api.actions.AssetAction;

import app.callbacks.BaseActivity;
import app.callbacks.DeferredActivityAction;
import app.callbacks.NoInternetAlert;
import app.callbacks.PlayerFragmentLoader;
import app.callbacks.PlayerTaskRunnable;

import app.cast.CastSessionManager;

import com.braveno.Blim;
import com.braveno.R;
import com.braveno.blimcore.analytics.BlimAnalytics;
import com.braveno.blimcore.analytics.CustomEventType;
import com.braveno.blimcore.analytics.SDKFeature;
import com.braveno.blimcore.data.managers.TrackingManager;
import com.braveno.blimcore.data.models.asset.Asset;
import com.braveno.blimcore.data.models.asset.Episode;
import com.braveno.blimcore.data.models.asset.ParentSeason;
import com.braveno.blimcore.data.models.asset.Season;
import com.braveno.blimcore.network.NetworkManager;
import com.braveno.blimcore.utils.ImageUtils;
import com.braveno.common.activities.InitActivity;
import com.braveno.common.iab.SubscriptionGate;
import com.braveno.common.notifications.NotificationsManager;
import com.braveno.mobile.fragments.BlimPlayerFragment;
import com.braveno.mobile.fragments.ContinueWatchingFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import com.github.pwittchen.reactivenetwork.library.ReactiveNetwork;

import app.notifications.BlimNotificationTarget;

import rx.Subscription;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;


import rx.internal.operators.OperatorOnBackpressureBuffer;
import rx.internal.operators.OnSubscribeLift;


/**
 * Activity that plays movies and episodes
 */
public class PlayerActivity extends BaseActivity {

    /**
     * Held weakly so the static field does not keep a destroyed activity alive; onCreate and
     * onBackPressed read the activity back through it.
     */
    public static WeakReference<PlayerActivity> instance;

    /**
     * Static so it can be read without an instance; set on each picture-in-picture change.
     */
    public static boolean isInPipMode = false;

    /**
     * When true, the next onUserLeaveHint with a visible player fragment skips both
     * picture-in-picture and the notification, then resets it to false.
     */
    public static boolean suppressPip = false;

    //VARIABLE THAT STORE THE ASSET
    public Asset asset = null;

    /**
     * Set only for assets whose category is not "movie"; null makes resume and autoplay use the
     * asset's own view position.
     */
    public Episode episode = null;

    public Season season = null;

    /**
     * Stay -1 for movies; for series they come from extras, where a missing key yields 0.
     */
    public int currentEpisodeIndex = -1;
    public int currentSeasonIndex = -1;

    //BOOLEAN THAT SAVE IF CHROMECAST IS CONNECTED
    public Boolean isChromecast = false;

    /**
     * Read from extras only on a fresh start; when true, isChromecast is not read and stays false.
     */
    public Boolean isOffline = false;
    public Boolean isFromChromecastDisconnection = false;

    /**
     * Set by loadPlayableAsset for episodes; assetObserver unsubscribes it on completion or error.
     */
    public Subscription playbackSubscription;

    /**
     * The Cast context; stays null when getSharedInstance throws, and then no asset is handed to
     * PlayerTaskRunnable.
     */
    public com.google.android.gms.cast.framework.CastContext eventBus;

    /**
     * Holds the connectivity watcher: clear() in onPause lets onResume add a new one, while
     * unsubscribe() in onBackPressed and onDestroy ends it for good, after which anything added is
     * unsubscribed at once.
     */
    public rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    /**
     * Added in onCreate and onResume, removed in onPause, so it only hears Cast session events
     * while the activity is in the foreground.
     */
    public final SessionManagerListener<CastSession> busListener = CastSessionManager.INSTANCE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analyticsScreen = "Player";

        // Set before any branch below, because the continue-watching path reads the fragment
        // manager through it.
        instance = new WeakReference<>(PlayerActivity.this);

        // A failure is only logged, leaving eventBus null, so the player runs without Cast
        // support.
        try {
            eventBus = com.google.android.gms.cast.framework.CastContext.getSharedInstance(this);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (eventBus != null) {
            eventBus.getSessionManager().addSessionManagerListener(busListener, CastSession.class);
        }

        // Full screen and screen kept on until stopPlayback clears the keep-on flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_player);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Without extras there is nothing to play, so the activity backs out at once.
        if (getIntent() != null && getIntent().getExtras() != null) {
            String assetId = getIntent().getExtras().getString("assetId");
            if (assetId != null) {
                String data = "";
                // JSON saved in preferences under the asset id wins over the "asset" extra; an
                // empty string means nothing was saved.
                if (Blim.instance != null && Blim.instance.getSharedPreferences("blimPrefs", Context.MODE_PRIVATE) != null) {
                    String tempData = Blim.instance.getSharedPreferences("blimPrefs", Context.MODE_PRIVATE).getString(assetId, "");
                    data = tempData != null ? tempData : data;
                }
                if (!data.isEmpty()) {
                    asset = (Asset) new com.google.gson.Gson().fromJson(data, Asset.class);
                }
            }
            if (asset == null && getIntent().getExtras().containsKey("asset")) {
                asset = (Asset) getIntent().getExtras().get("asset");
            }
            // Only non-null asset fields go into the screen's analytics parameters.
            if (asset != null) {
                if (asset.getId() != null) analyticsParams.put("assetId", String.valueOf(asset.getId()));
                if (asset.getTitleEditorial() != null) analyticsParams.put("assetTitle", asset.getTitleEditorial());
                if (asset.getCurrentEpisode() != null && asset.getCurrentEpisode().getEpisodeNumber() != null)
                    analyticsParams.put("episodeNumber",String.valueOf(asset.getCurrentEpisode().getEpisodeNumber()));
                if (asset.getCurrentEpisode() != null && asset.getCurrentEpisode().getParentSeason() != null && asset.getCurrentEpisode().getParentSeason().getNumber() != null)
                    analyticsParams.put("seasonNumber",String.valueOf(asset.getCurrentEpisode().getParentSeason().getNumber()));
                if (asset.getCategory() != null) analyticsParams.put("category", asset.getCategory());
            }
            // Any category other than "movie" (case-insensitive) is treated as a series; both
            // indices must be valid positions in getSeasons() and that season's getEpisodes().
            if (asset != null && asset.getCategory() != null && !asset.getCategory().equalsIgnoreCase("movie")) {
                currentEpisodeIndex = getIntent().getExtras().getInt("currentEpisodeIndex");
                currentSeasonIndex = getIntent().getExtras().getInt("currentSeasonIndex");
                episode = asset.getSeasons().get(currentSeasonIndex).getEpisodes().get(currentEpisodeIndex);
                season = asset.getSeasons().get(currentSeasonIndex);
            }

            // On recreation with saved state, none of the playback start logic below runs again.
            if (savedInstanceState == null) {

                //GET LAST POSITION PLAYED
                int resumePosition = 0;
                // The episode's saved position takes precedence over the asset's; a null anywhere
                // in the chain leaves 0, which skips the resume prompt.
                try {
                    if (episode != null) {
                        if (episode.getView() != null && episode.getView().getPosition() != null) {
                            resumePosition = episode.getView().getPosition();
                        }
                    } else {
                        if (asset != null && asset.getView() != null && asset.getView().getPosition() != null) {
                            resumePosition = asset.getView().getPosition();
                        }
                    }
                } catch (NullPointerException nullPointerException) {
                    nullPointerException.printStackTrace();
                }

                //SET IS OFFLINE VARIABLE
                isOffline = getIntent().getExtras().getBoolean("isOffline", false);

                //SET IS CHROMECAST VARIABLE
                if (!isOffline) {
                    // A missing "isChromecast" extra gives null, which the null checks in this
                    // method and startPlayback treat as not casting.
                    isChromecast = (Boolean) getIntent().getExtras().get("isChromecast");
                }

                isFromChromecastDisconnection = getIntent().getExtras().getBoolean("isFromChromecastDisconnection", false);

                // A non-zero position on non-live content means the user can resume: e.g. a movie
                // stopped at position 120 shows ContinueWatchingFragment, unless the start follows
                // a Chromecast disconnection, which plays on at once without autoplay.
                if (resumePosition != 0 && !isLive()) {
                    if (TrackingManager.getInstance() != null) {
                        if (TrackingManager.getInstance().isPhone()) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        } else {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        }
                    }

                    if (isFromChromecastDisconnection) {
                        checkSubscriptionAndPlay(false);
                    } else {
                        try {
                            FragmentManager fragmentManager = instance.get().getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            ContinueWatchingFragment continueWatchingFragment = ContinueWatchingFragment.newInstance(asset, currentEpisodeIndex, currentSeasonIndex, isOffline);
                            transaction.add(R.id.layout_fragment_container, continueWatchingFragment, "ContinueWatchingFragment");
                            transaction.commit();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Casting skips the subscription gate and loads the asset for the cast device
                    // directly.
                    if (isChromecast != null && isChromecast) {
                        loadPlayableAsset();
                    } else {
                        // When online, playback waits for the account check: only onSuccess2 posts
                        // DeferredActivityAction with code 1, while onNotPaid and onError leave
                        // the screen without playback. Offline, the action is posted at once.
                        if (NetworkManager.INSTANCE.isConnected(Blim.instance.getApplicationContext())) {
                            Context context = getApplicationContext();
                            SubscriptionGate.instance.retrieveAccountAndStart(true, "Player Activity", context, new SubscriptionGate.GateCallback() {
                                @Override
                                public void onSuccess2() {
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                                    runOnUiThread(new DeferredActivityAction(PlayerActivity.this, 1));
                                }

                                @Override
                                public void onNotPaid() {

                                }

                                @Override
                                public void onError(int authResult, boolean paywallEnabled) {

                                }
                            });
                        } else {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                            runOnUiThread(new DeferredActivityAction(this, 1));
                        }
                    }
                }
            }
        } else {
            onBackPressed();
        }
    }

    /**
     * Live content never gets the resume prompt in onCreate; true only when the asset has keywords
     * that contain "live".
     */
    public final boolean isLive() {
        boolean isLive = false;
        if (asset != null && asset.getKeywords() != null) {
            if (asset.getKeywords().contains("live")) {
                isLive = true;
            }
        }
        return isLive;
    }

    /**
     * Same gate as onCreate: when online, startPlayback runs only from onSuccess2; offline it runs
     * directly. An IllegalStateException thrown while starting is only logged.
     */
    public void checkSubscriptionAndPlay(boolean playbackFromStart) {
        try {
            if (NetworkManager.INSTANCE.isConnected(Blim.instance.getApplicationContext())) {
                SubscriptionGate.instance.retrieveAccountAndStart(true, "Player Activity", this, new SubscriptionGate.GateCallback() {
                    @Override
                    public void onSuccess2() {
                            startPlayback(playbackFromStart);
                        }

                        @Override
                        public void onError(int authResult, boolean paywallEnabled) {

                        }

                        @Override
                        public void onNotPaid() {

                        }

                });
            } else {
                startPlayback(playbackFromStart);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Playback has ended or failed, so the screen may sleep again.
     */
    public void stopPlayback() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * With autoplay, the saved position is reset to 0 on the episode, or on the asset when there
     * is no episode, so the player starts from the beginning; the asset must be non-null in that
     * case. Casting then loads the asset for the cast device, while local playback posts
     * PlayerFragmentLoader with the same autoplay flag.
     */
    public final void startPlayback(boolean autoplay) {
        try {
            //SET POSITION TO 0 IF AUTOPLAY
            if (autoplay) {
                if (episode == null) {
                    if (asset.getView() != null) {
                        asset.getView().setPosition(0);
                    }
                } else {
                    if (episode.getView() != null) {
                        episode.getView().setPosition(0);
                    }
                }
            }

            if (isChromecast != null && isChromecast) {
                loadPlayableAsset();
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                runOnUiThread(new PlayerFragmentLoader(PlayerActivity.this, autoplay));
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the episode fetched by loadPlayableAsset on the main thread; an error unsubscribes
     * and leaves the player.
     */
    public rx.Observer<Asset> assetObserver = new rx.Observer<Asset>() {

        @Override
        public void onCompleted() {
            playbackSubscription.unsubscribe();
        }

        @Override
        public void onError(Throwable e) {
            try {
                playbackSubscription.unsubscribe();
                onBackPressed();
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onNext(final Asset asset) {
            if (eventBus != null) {
                // An asset is handed on for casting only while a Cast context exists.
                runOnUiThread(new PlayerTaskRunnable(PlayerActivity.this, asset, 0));
            }
        }
    };

    /**
     * Series episodes are fetched by id on the io scheduler and delivered to assetObserver on the
     * main thread; movies use the asset already loaded. Nothing happens when the asset, its
     * category, or a series' episode is null.
     */
    public final void loadPlayableAsset() {
        if (asset != null && asset.getCategory() != null) {
            if (!asset.getCategory().equalsIgnoreCase("movie")) {
                if (episode != null) {
                    Integer idEpisode = episode.getId();

                    AssetAction<Asset> assetAction = new AssetAction<>(idEpisode, false);

                    // AssetAction is lifted through a backpressure buffer so emissions that arrive
                    // faster than the observer consumes them are queued rather than failing.
                    playbackSubscription = rx.Observable.unsafeCreate(new OnSubscribeLift<>(assetAction, OperatorOnBackpressureBuffer.instance()))
                            .subscribeOn(rx.schedulers.Schedulers.io())
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(assetObserver);
                }
            } else {
                Asset prepAsset = asset;
                if (eventBus != null) {
                    runOnUiThread(new PlayerTaskRunnable(PlayerActivity.this, prepAsset, 0));
                }
            }
        }
    }

    /**
     * Acts only while the weakly held activity exists and is not finishing, so a repeated call
     * during finish sends no second navBack event and does not call super again.
     */
    @Override
    public void onBackPressed() {
        try {
            Activity activity = instance.get();
            if (activity != null && !activity.isFinishing()) {
                HashMap<String, Object> eventParams = new HashMap<>();
                eventParams.put("eventType", CustomEventType.Other);
                eventParams.put("eventName", "navBack");
                if (asset != null) {
                    if (asset.getId() != null) {
                        eventParams.put("assetId", String.valueOf(asset.getId()));
                    }
                    // A failure reading the editorial title falls back to the plain title.
                    try {
                        eventParams.put("assetTitle", asset.getTitleEditorial());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        eventParams.put("assetTitle", asset.getTitle());
                    }
                    eventParams.put("category", asset.getCategory());
                    try {
                        if (asset != null && asset.getCurrentEpisode() != null
                                && asset.getCurrentEpisode().getParentSeason() != null
                                && asset.getCurrentEpisode().getParentSeason().getId() != null) {
                            int parentSeasonId = asset.getCurrentEpisode().getParentSeason().getId();
                            List<Season> seasons = asset.getSeasons();
                            Integer seasonNumber = null;
                            //LOOK UP THE NUMBER OF THE CURRENT EPISODE'S SEASON
                            try {
                                int size = seasons.size();
                                for (int i = 0; i < size; i++) {
                                    Integer seasonId = seasons.get(i).getId();
                                    // Compares numbers: the Integer id is unboxed against the int
                                    // parent id, so equal values match even across different
                                    // Integer objects.
                                    if (seasonId != null && seasonId == parentSeasonId) {
                                        seasonNumber = seasons.get(i).getNumber();
                                    }
                                }
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            } catch (ArithmeticException e) {
                                e.printStackTrace();
                            }
                            eventParams.put("seasonNumber", String.valueOf(seasonNumber));
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    if (asset != null && asset.getCurrentEpisode() != null) {
                        try {
                            eventParams.put("episodeNumber", String.valueOf(asset.getCurrentEpisode().getEpisodeNumber()));
                        } catch (NullPointerException e) {
                            eventParams.put("episodeNumber", asset.getCurrentEpisode().getTitle());
                        }
                    }
                }
                BlimAnalytics.INSTANCE.fireEvent(SDKFeature.CustomEvent, eventParams, "Player");
                // Subscriptions are cancelled before the activity finishes so no callbacks reach
                // it afterwards.
                if (subscriptions != null) {
                    subscriptions.unsubscribe();
                }
                if (playbackSubscription != null) {
                    playbackSubscription.unsubscribe();
                }
                super.onBackPressed();
            }
        } catch (IllegalStateException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // clear() rather than unsubscribe() keeps the composite usable for the watcher onResume
        // adds.
        subscriptions.clear();
        if (eventBus != null) {
            eventBus.getSessionManager().removeSessionManagerListener(busListener, CastSession.class);
        }
        // When finishing on API 27 or later, orientation goes back to portrait on phones and
        // landscape otherwise, undoing the landscape lock set for playback.
        if (isFinishing() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            if (TrackingManager.getInstance() != null) {
                if (TrackingManager.getInstance().isPhone()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (eventBus != null) {
            eventBus.getSessionManager().addSessionManagerListener(busListener, CastSession.class);
        }
        // Each connectivity change is passed to NoInternetAlert on the main thread; the buffer
        // queues changes the observer has not consumed yet.
        subscriptions.add(ReactiveNetwork.observeNetworkConnectivity(getApplicationContext()).onBackpressureBuffer()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new NoInternetAlert(this)));
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        isInPipMode = isInPictureInPictureMode;

        // On leaving picture-in-picture the activity is brought back to the front of its task
        // rather than started as a new copy.
        if (!isInPictureInPictureMode)
            startActivity(new Intent(this, getClass())
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    /**
     * When the user leaves during playback, enters picture-in-picture if the device supports it.
     * Otherwise it posts a media notification with the title, episode text and poster. It acts
     * only when the player fragment exists and its isVisible() returns true.
     */
    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();

        // The player fragment is found by its tag; without it, or while it is hidden, nothing
        // happens and suppressPip keeps its value.
        BlimPlayerFragment fragment = (BlimPlayerFragment) getSupportFragmentManager().findFragmentByTag("BlimPlayerFragment");
        boolean supportsPipMode = false;

        if (fragment != null && fragment.isVisible()) {
            if (!suppressPip) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        // Any exception here sets the flag back to false, so a media notification
                        // is posted instead.
                        supportsPipMode = getApplicationContext()
                                .getPackageManager()
                                .hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);

                        // Picture-in-picture is skipped while the end-of-video layout is visible
                        // or the activity is already in it. If the device supports it but these
                        // checks fail, supportsPipMode stays true and no notification is posted
                        // either.
                        if (supportsPipMode &&
                                fragment.endOfVideoLayout != null &&
                                fragment.endOfVideoLayout.getVisibility() != View.VISIBLE &&
                                fragment.getActivity() != null &&
                                !fragment.getActivity().isInPictureInPictureMode()) {
                            // The controller is hidden first so its controls are not drawn inside
                            // the small window.
                            if (fragment.playerController != null)
                                fragment.playerController.setVisibility(View.GONE);

                            fragment.getActivity().enterPictureInPictureMode();
                        }
                    } catch (Exception ignore) {
                        supportsPipMode = false;
                    }
                }

                if (!supportsPipMode) {
                    String title = "";
                    String artist = "";
                    String album = "";

                    NotificationsManager notificationsManager = NotificationsManager.INSTANCE;
                    Asset asset = this.asset;
                    Episode episode = this.episode;
                    Season season = this.season;

                    // Movies, and assets with no selected episode, show only the asset title, with
                    // empty album and artist.
                    if (asset.getCategory() == null ||
                            asset.getCategory().equalsIgnoreCase("movie") ||
                            episode == null) {
                        album = "";
                        title = asset.getTitleEditorial();
                        if (title == null)
                            title = "";
                    } else {
                        // The album text takes its season number from the selected season first,
                        // then the episode's parent season, then the asset's parent season, then
                        // the current episode's parent season; any missing number becomes 0.
                        // Example: episode 3 of season 2 gives "Episodio 3, Temporada 2".
                        if (season != null) {
                            StringBuilder builder = new StringBuilder("Episodio ");
                            Integer episodeNumber = episode.getEpisodeNumber();
                            builder.append(episodeNumber != null ? episodeNumber : 0).append(", Temporada ");
                            Integer seasonNumber = season.getNumber();
                            album = builder.append(seasonNumber != null ? seasonNumber : 0).toString();
                        } else {
                            ParentSeason episodeParentSeason = episode.getParentSeason();
                            Integer episodeSeasonNumber;
                            String episodeSeasonText;
                            if (episodeParentSeason != null && (episodeSeasonNumber = episodeParentSeason.getNumber()) != null) {
                                episodeSeasonText = String.valueOf(episodeSeasonNumber);
                            } else {
                                episodeSeasonText = "";
                            }

                            // A non-empty text means the episode's parent season had a number,
                            // which is read again below.
                            if (episodeSeasonText.length() > 0) {
                                StringBuilder builder = new StringBuilder("Episodio ");
                                Integer episodeNumber = episode.getEpisodeNumber();
                                builder.append(episodeNumber != null ? episodeNumber : 0).append(", Temporada ");
                                ParentSeason parentSeason = episode.getParentSeason();
                                Integer seasonNumber;
                                int seasonValue;
                                if (parentSeason != null && (seasonNumber = parentSeason.getNumber()) != null) {
                                    seasonValue = seasonNumber;
                                } else {
                                    seasonValue = 0;
                                }

                                album = builder.append(seasonValue).toString();
                            } else {
                                ParentSeason assetParentSeason = asset.getParentSeason();
                                Integer assetSeasonNumber;
                                String assetSeasonText;
                                if (assetParentSeason != null && (assetSeasonNumber = assetParentSeason.getNumber()) != null) {
                                    assetSeasonText = String.valueOf(assetSeasonNumber);
                                } else {
                                    assetSeasonText = "";
                                }

                                // Here the episode number comes from the asset's current episode,
                                // not the selected episode.
                                if (assetSeasonText.length() > 0) {
                                    StringBuilder builder = new StringBuilder("Episodio ");
                                    Episode currentEpisode = asset.getCurrentEpisode();
                                    Integer episodeNumber;
                                    int episodeValue;
                                    if (currentEpisode != null && (episodeNumber = currentEpisode.getEpisodeNumber()) != null) {
                                        episodeValue = episodeNumber;
                                    } else {
                                        episodeValue = 0;
                                    }

                                    builder.append(episodeValue).append(", Temporada ");
                                    ParentSeason parentSeason = asset.getParentSeason();
                                    Integer seasonNumber;
                                    int seasonValue;
                                    if (parentSeason != null && (seasonNumber = parentSeason.getNumber()) != null) {
                                        seasonValue = seasonNumber;
                                    } else {
                                        seasonValue = 0;
                                    }

                                    album = builder.append(seasonValue).toString();
                                } else {
                                    // With no season number available anywhere else, the current
                                    // episode's parent season is tried and 0 is used when it has
                                    // none.
                                    StringBuilder builder = new StringBuilder("Episodio ");
                                    Episode currentEpisode = asset.getCurrentEpisode();
                                    Integer episodeNumber;
                                    int episodeValue;
                                    if (currentEpisode != null && (episodeNumber = currentEpisode.getEpisodeNumber()) != null) {
                                        episodeValue = episodeNumber;
                                    } else {
                                        episodeValue = 0;
                                    }

                                    builder.append(episodeValue).append(", Temporada ");
                                    Episode seasonEpisode = asset.getCurrentEpisode();
                                    ParentSeason parentSeason;
                                    Integer seasonNumber;
                                    int seasonValue;
                                    if (seasonEpisode != null && (parentSeason = seasonEpisode.getParentSeason()) != null
                                            && (seasonNumber = parentSeason.getNumber()) != null) {
                                        seasonValue = seasonNumber;
                                    } else {
                                        seasonValue = 0;
                                    }

                                    album = builder.append(seasonValue).toString();
                                }
                            }
                        }

                        // For series, the artist line carries the episode title and the title line
                        // the asset title.
                        artist = episode.getTitleEditorial();
                        if (artist == null) {
                            artist = "";
                        }

                        title = asset.getTitleEditorial();
                        if (title == null) {
                            title = "";
                        }
                    }

                    Intent launchIntent = new Intent(Blim.instance, InitActivity.class);
                    launchIntent.setAction("android.intent.action.MAIN");
                    launchIntent.addCategory("android.intent.category.LAUNCHER");
                    // The request code comes from the current time cast to int; the intent opens
                    // InitActivity as the app launcher would.
                    PendingIntent pi = PendingIntent.getActivity(Blim.instance, (int) System.currentTimeMillis(), launchIntent, 0);
                    // The portrait poster at the HDPI density named in resources is used for the
                    // notification image.
                    String picture = ImageUtils.getPicture(asset, Blim.instance.getString(R.string.IMAGE_PROFILE_PORTRAIT_DENSITY_HDPI), Boolean.TRUE);
                    Application application = Blim.instance;

                    RequestBuilder<Bitmap> requestBuilder = Glide.with(application.getApplicationContext()).asBitmap();
                    requestBuilder.load(picture);
                    // Glide loads the poster as a bitmap and passes it to BlimNotificationTarget
                    // with the pending intent and the title, artist and album texts.
                    requestBuilder.into(new BlimNotificationTarget(pi, title, artist, album, Integer.MIN_VALUE, Integer.MIN_VALUE));
                }
            }

            // A suppression request covers a single leave event.
            suppressPip = false;
        }
    }
}
