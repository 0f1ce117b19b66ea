/*
 * Coordinates playback of one asset or series episode on ExoPlayer. It builds the DRM session
 * manager, load control, track selector and player, then the DASH media source from a cached
 * download, a direct manifest URL, or a fetched manifest combined with ad-break tracking.
 * Alongside playback it runs the play-context lifecycle: requestPlayContext obtains a context in
 * CREATE, sendTrackingEvent reports position while applyPlayContext advances
 * CREATE→START→CONTINUE, and handlePlaybackError maps HTTP failures onto the PlaybackCallback. The
 * shared fields need an order of calls: initBandwidthMeter before initializePlayer, and
 * prepareDataSource before the manifest path of prepareMediaSource. For series,
 * updateEpisodeNeighbors computes the neighbours that playNextEpisode and playPreviousEpisode move
 * to.
 */
package com.braveno.common.player;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.Toast;

import app.ads2.AdBreakManager;
import app.ads2.NoOpCompletionAction;
import app.playback.DownloadHelper2;
import app.playback.DrmLicenseProvider;
import app.playback.PlaybackListener;

import api.actions.AssetAction;
import api.actions.AssetPlayContextAction;
import api.actions.DashManifestResult;
import api.actions.ManifestAction;
import api.actions.PlayContextAction;
import api.actions.TrackingModelAction;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import com.braveno.Blim;
import com.braveno.R;
import com.braveno.blimcore.analytics.BlimAnalytics;
import com.braveno.blimcore.analytics.TextFormatter;
import com.braveno.blimcore.data.managers.TrackingManager;
import com.braveno.blimcore.data.models.asset.Asset;
import com.braveno.blimcore.data.models.asset.Episode;
import com.braveno.blimcore.data.models.asset.File;
import com.braveno.blimcore.data.models.asset.Season;
import com.braveno.blimcore.data.models.error.BlimError;
import com.braveno.blimcore.data.models.error.BlimThrowable;
import com.braveno.blimcore.data.models.play_context.PlayContext;
import com.braveno.blimcore.network.NetworkManager;
import com.braveno.blimcore.utils.DeviceUtils;
import com.braveno.blimcore.utils.PrivilegesUtils;
import com.braveno.common.iab.SubscriptionGate;
import com.braveno.mobile.appwidgets.resumeplay.ResumePlayWidgetProvider;
import com.braveno.mobile.offline.DownloadTracker;
import com.braveno.mobile.offline.OfflineManager;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import com.google.android.exoplayer2.offline.FilteringManifestParser;

import rx.Observer;
import rx.Subscription;

import rx.subjects.PublishSubject;

import rx.internal.operators.OperatorOnBackpressureBuffer;

import tracking.TrackingCallbacks;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;

import com.google.android.exoplayer2.video.VideoListener;

public class BlimPlayerCore {

    private static final String TAG = "BlimPlayerCore";
    /**
     * Bandwidth meter built in the constructor; given to the player builder and to the HTTP data
     * sources whose transfers should feed its estimate.
     */
    public final DefaultBandwidthMeter transferListener;
    /**
     * Holds the track selector built by initBandwidthMeter; initializePlayer passes it to the
     * player builder, so it must be set first.
     */
    public DefaultTrackSelector bandwidthMeter;
    public Context context;
    /**
     * Created by initializePlayer and attached by prepareMediaSource to every DASH source it
     * builds.
     */
    public DefaultDrmSessionManager drmSessionManager;
    public PlaybackCallback callback;
    /**
     * Collects the play-context, manifest and asset requests so they can be unsubscribed together.
     */
    public rx.subscriptions.CompositeSubscription compositeSubscription;
    /**
     * Set by prepareDataSource; the manifest path of prepareMediaSource loads its DASH chunks
     * through it.
     */
    public com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory;
    public Subscription playSubscription;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the core, so that
     * thread needs one; media source and DRM events are delivered on it.
     */
    public Handler handler = new Handler();
    /**
     * When true, data sources, DRM requests and media sources come from the download cache even if
     * the network is up.
     */
    public boolean offlineMode = false;
    /**
     * Set by updateEpisodeNeighbors when the current episode is the last episode of the last
     * season.
     */
    public boolean atSeriesEnd = false;
    /**
     * Set by updateEpisodeNeighbors when the current episode is the first episode of the first
     * season.
     */
    public boolean atSeriesStart = false;
    /**
     * Context returned by the last successful request or tracking call; its user stream id is what
     * sendTrackingEvent reports against.
     */
    public PlayContext playContext;
    // incremented on failed play context requests, reset to 1 when one succeeds
    public int retryCount = 1;
    /**
     * Makes a STOP report go out at most once per context; requestPlayContext clears it when a new
     * context is requested.
     */
    public boolean stopTracked = false;
    public PlayContextState playContextState = PlayContextState.CREATE;
    /**
     * Stays null until initializePlayer builds it; the seek and prepare methods check it first.
     */
    public SimpleExoPlayer player = null;
    public Asset currentAsset;
    public Season currentSeason;
    public Episode currentEpisode;
    public Season nextSeason;
    public Episode nextEpisode;
    public Season previousSeason;
    public Episode previousEpisode;
    public Asset seriesAsset;
    /**
     * Index of currentEpisode inside its season, or -1 when updateEpisodeNeighbors did not find
     * it.
     */
    public int episodeIndex = -1;
    /**
     * Index of currentSeason inside seriesAsset's seasons, or -1 when not found.
     */
    public int seasonIndex = -1;
    /**
     * Receives the asset fetched by loadAssetForEpisode, playNextEpisode and playPreviousEpisode,
     * and hands it to the callback or stops playback.
     */
    public Observer<Asset> assetObserver = new Observer<Asset>() {
        @Override
        public void onCompleted() {
            // Only the subscription added by loadAssetForEpisode is in the composite; dropping it
            // on completion keeps the composite from holding finished requests.
            compositeSubscription.remove(playSubscription);
        }

        @Override
        public void onError(Throwable ex) {
            try {
                // Unsubscribes first so no further items reach onNext after the failure.
                playSubscription.unsubscribe();
                if (context != null) {
                    try {
                        // Analytics failures are swallowed so they cannot block the toast and the
                        // stop callback below.
                        BlimAnalytics.INSTANCE.onPlayerErrorEvent("Player", currentAsset.getTitleEditorial(), currentAsset.getId().toString(), "Asset load error", "14204", currentEpisode == null ? null : currentEpisode.getId().toString());
                    } catch (Exception ex2) {
                        /* ignore */
                    }

                    Toast.makeText(context,
                            TextFormatter.INSTANCE.addAppVersion(R.string.player_asset_load_decoder_issue, context),
                            Toast.LENGTH_LONG).show();
                }
                // An IllegalStateException from any step above is only printed, so the stop
                // callback may not be reached in that case.
                callback.onPlaybackStopped();
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
            }
        }

        @Override
        public void onNext(Asset asset) {
            callback.onAssetLoaded(asset);
        }
    };
    /**
     * Subscription of the ad-avails stream made in the manifest path of prepareMediaSource; kept
     * so the next prepare can unsubscribe it before subscribing again.
     */
    public Subscription gateSubscription = null;

    /**
     * The context is used for resources, toasts and player building, and the callback receives
     * every stop, gate and load outcome.
     */
    public BlimPlayerCore(Context context, PlaybackCallback callback) {
        this.context = context;
        this.callback = callback;
        compositeSubscription = new rx.subscriptions.CompositeSubscription();
        this.transferListener = new DefaultBandwidthMeter.Builder(context).build();
    }

    /**
     * Maps a failed play-context request (isPlayContext true) or tracking call (false) by its HTTP
     * status. Tracking failures are also logged through trackPlayContextError. 400, 404 and 409 go
     * to reportPlayContextFailure, 401 opens the subscription gate, and 410 reports the asset
     * gone. A 403 from tracking calls onAccessDenied only in CONTINUE, while a 403 from the
     * request goes to reportPlayContextFailure. Any other code bumps retryCount on tracking, or
     * goes to reportPlayContextFailure on a request.
     */
    public static void handlePlaybackError(BlimPlayerCore core, Throwable throwable, boolean isPlayContext) {
        try {
            // A throwable that is not a BlimThrowable throws ClassCastException here, which the
            // catch below turns into a toast and a stop.
            BlimError blimError = ((BlimThrowable) throwable).getError();
            // Without an error or a response there is no status to act on, so the failure is
            // ignored.
            if (blimError == null || blimError.getResponse() == null)
                return;

            switch (blimError.getResponse().code()) {
            case 400:    //Bad Request
            case 404:    //Not Found
            case 409:    //Conflict
                if (!isPlayContext) {
                    core.trackPlayContextError(blimError.getResponse().code());
                }
                core.reportPlayContextFailure(blimError.getResponse().code());
                break;
            case 401:    //Unauthenticated
                if (!isPlayContext) {
                    core.trackPlayContextError(blimError.getResponse().code());
                }
                core.showSubscriptionGate();
                break;
            case 410:    //Gone
                if (!isPlayContext)
                    core.trackPlayContextError(blimError.getResponse().code());
                core.callback.onAssetGone();
                break;
            case 403:  //Forbidden
                if (!isPlayContext) {
                    core.trackPlayContextError(blimError.getResponse().code());
                    if (PlayContextState.CONTINUE == core.playContextState) {
                        core.callback.onAccessDenied();
                    }
                } else {
                    core.reportPlayContextFailure(blimError.getResponse().code());
                }
                break;
            default:
                if (isPlayContext) {
                    core.reportPlayContextFailure(blimError.getResponse().code());
                } else {
                    core.trackPlayContextError(blimError.getResponse().code());
                    core.retryCount++;
                }
            }
        } catch (NullPointerException | ClassCastException | IllegalStateException e) {
            // Builds the analytics event with empty strings in place of a missing id or title, so
            // a missing field does not stop the report.
            try {
                String assetId = "";
                if (core.currentAsset.getId() != null) {
                    assetId = core.currentAsset.getId().toString();
                }
                BlimAnalytics.INSTANCE.onPlayContextErrorEvent(
                        "Player",
                        (core.currentAsset.getTitleEditorial() != null ? core.currentAsset.getTitleEditorial() : ""),
                        assetId,
                        "PlayContext error",
                        "13000-" + PrivilegesUtils.INSTANCE.getUserTier(core.context),
                        core.currentEpisode == null ? null : assetId);
            } catch (Exception ex1) {
                /* ignore */
            }
            // Reached for wrong throwable types and for null or state errors above; playback is
            // always stopped in this branch.
            Toast.makeText(core.context,
                    TextFormatter.INSTANCE.addAppVersion(R.string.player_unhandled_exception_decoder_issue, core.context),
                    Toast.LENGTH_LONG).show();
            core.callback.onPlaybackStopped();
        }
    }

    /**
     * Called with each context the server returns, from requestPlayContext and sendTrackingEvent.
     * It stores the context and resets retryCount, then advances the state one step. For example,
     * a request answered in CREATE moves to START, and the first tracking answer moves START to
     * CONTINUE. CONTINUE stays CONTINUE.
     */
    public static void applyPlayContext(BlimPlayerCore core, PlayContext playContext) {
        core.playContext = playContext;
        core.retryCount = 1;
        switch (core.playContextState) {
        case CREATE:
            Log.d(TAG, "PlayContext Created");
            core.playContextState = PlayContextState.START;
            break;
        case START:
            Log.d(TAG, "PlayContext Started");
            core.playContextState = PlayContextState.CONTINUE;
            // On the START→CONTINUE step outside TV, installed resume-play widgets are told to
            // reload their grid, since playback has now really begun.
            if (TrackingManager.getInstance() != null && !TrackingManager.getInstance().isTV()) {
                Context appContext = core.context.getApplicationContext();
                AppWidgetManager widgetManager = AppWidgetManager.getInstance(appContext);
                ComponentName componentName = new ComponentName(core.context.getApplicationContext(), ResumePlayWidgetProvider.class);
                int[] ids = widgetManager.getAppWidgetIds(componentName);
                // Without installed widgets the id array is empty and no refresh is sent.
                if (ids.length > 0) {
                    widgetManager.notifyAppWidgetViewDataChanged(ids, R.id.grid_resume_play_widget);
                }
            }
            break;
        case CONTINUE:
            Log.d(TAG, "PlayContext Continued");
            core.playContextState = PlayContextState.CONTINUE;
            break;
        case STOP:
            Log.d(TAG, "PlayContext Stopped");
            // The stopped context is dropped, as sendTrackingEvent does once STOP is tracked, so the
            // next event goes back to CREATE and the next content gets its own context.
            core.playContext = null;
            break;
        }
    }

    /**
     * Builds the Widevine-capable session manager used by initializePlayer. License requests go
     * through the download helper's HTTP factory when offline or disconnected, and through a
     * user-agent factory otherwise. The UUID chooses the DRM scheme; an unsupported one throws
     * UnsupportedDrmException, which initializePlayer turns into an error toast.
     */
    public final DefaultDrmSessionManager createDrmSessionManager(UUID uuid, PlaybackListener playbackListener) throws UnsupportedDrmException {
        HttpDataSource.Factory httpFactory = null;
        if (offlineMode || !NetworkManager.INSTANCE.isConnected(Blim.instance.getApplicationContext())) {
            httpFactory = DownloadHelper2.instance.createHttpDataSourceFactory(null);
        } else {
            httpFactory = createHttpDataSourceFactory(false);
        }
        DrmLicenseProvider drmCallback = new DrmLicenseProvider("", httpFactory);

        com.google.android.exoplayer2.drm.ExoMediaDrm mediaDrm;
        // devices with a known player bug get another media DRM implementation
        if (DeviceUtils.hasPlayerBug()) {
            mediaDrm = com.google.android.exoplayer2.drm.FrameworkMediaDrm.newInstance(uuid);
        } else {
            mediaDrm = com.google.android.exoplayer2.drm.FrameworkMediaDrm.newInstance(uuid);
        }

        // force Widevine security level L3
        if (DownloadHelper2.initialized) {
            // The first instance is released before a replacement is created, so only one media
            // DRM object stays open.
            mediaDrm.release();
            com.google.android.exoplayer2.drm.FrameworkMediaDrm frameworkMediaDrm = com.google.android.exoplayer2.drm.FrameworkMediaDrm.newInstance(uuid);
            // The property is set before the instance reaches the session manager, so every
            // session opened through it uses this level.
            frameworkMediaDrm.setPropertyString("securityLevel", "L3");
            mediaDrm = frameworkMediaDrm;
        }

        // No extra key request parameters are sent with license requests.
        HashMap<String, String> keyRequestParameters = new HashMap<>();
        com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy loadErrorPolicy = new com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy();
        // An empty array means no clear-content track type uses a DRM session.
        int[] clearContentTrackTypes = new int[0];
        com.google.android.exoplayer2.drm.ExoMediaDrm.AppManagedProvider mediaDrmProvider = new com.google.android.exoplayer2.drm.ExoMediaDrm.AppManagedProvider(mediaDrm);
        // Single-session mode, and clear samples are not played before keys arrive; the license
        // provider performs the key requests.
        DefaultDrmSessionManager drmManager = new DefaultDrmSessionManager.Builder().setUuidAndExoMediaDrmProvider(uuid, mediaDrmProvider)
                .setKeyRequestParameters(keyRequestParameters).setMultiSession(false).setUseDrmSessionsForClearContent(clearContentTrackTypes).setPlayClearSamplesWithoutKeys(false).setLoadErrorHandlingPolicy(loadErrorPolicy).build(drmCallback);
        return drmManager;
    }

    /**
     * Builds an HTTP factory with the app's user-agent string; only when useBandwidthMeter is true
     * does the shared meter observe its transfers.
     */
    public final HttpDataSource.Factory createHttpDataSourceFactory(boolean useBandwidthMeter) {
        return new com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory(context.getString(R.string.player_user_agent),
                useBandwidthMeter ? transferListener : null);
    }

    /**
     * Runs the subscription check for this player. A successful check only bumps retryCount, so
     * playback continues through the normal retry path. An error tells the callback a subscription
     * is required, and the not-paid case takes no action here.
     */
    public final void showSubscriptionGate() {
        SubscriptionGate.instance.retrieveAccountAndStart(true, "Blim Player Core", context, new SubscriptionGate.GateCallback() {
            @Override
            public void onSuccess2() {
                retryCount++;
            }

            @Override
            public void onError(int errorCode, boolean reportError) {
                callback.onSubscriptionRequired();
            }

            @Override
            public void onNotPaid() {

            }
        });
    }

    /**
     * Asks the server for a new play context for the current asset and its MPD file. It runs only
     * in CREATE, so a context is never requested while one is active or stopping. The answer
     * arrives on the main thread: success goes to applyPlayContext (CREATE→START), and failure
     * goes to handlePlaybackError as a request failure.
     */
    public void requestPlayContext() {
        if (playContextState == PlayContextState.CREATE && currentAsset.getId() != null) {
            // A new context may report its own STOP once, so the flag from the previous context is
            // cleared.
            stopTracked = false;
            Integer id = currentAsset.getId();
            // Returns 0 when the asset has no MPD file with an id.
            Integer fileId = findMpdFileId();
            PlayContextAction action = new PlayContextAction<>(id, fileId);
            OperatorOnBackpressureBuffer operator = OperatorOnBackpressureBuffer.instance();
            compositeSubscription.add(rx.Observable.unsafeCreate(new rx.internal.operators.OnSubscribeLift<>(action, operator))
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<PlayContext>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            handlePlaybackError(BlimPlayerCore.this, throwable, true);
                        }

                        @Override
                        public void onNext(PlayContext playContext) {
                            applyPlayContext(BlimPlayerCore.this, playContext);
                        }
                    }));
        }
    }

    /**
     * Returns the id of the first file of type "mpd" (case-insensitive) in the asset's first
     * video. A matching file without an id is skipped and the search continues. With no asset, no
     * videos or no match it returns 0, which requestPlayContext and sendTrackingEvent then send as
     * the file id.
     */
    public final int findMpdFileId() {
        if (currentAsset != null) {
            if (currentAsset.getVideos().size() > 0) {
                for (File file : currentAsset.getVideos().get(0).getFiles()) {
                    if (file.getType() != null && file.getType().equalsIgnoreCase("mpd")) {
                        if (file.getId() != null) {
                            return file.getId();
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Fills dataSourceFactory for later DASH chunk loading. videoOnly decides whether the
     * bandwidth meter sees the traffic.
     */
    public void prepareDataSource(boolean videoOnly) {
        // When offline or disconnected, reads go through the download cache, which wraps a default
        // data source over the download helper's HTTP factory.
        if (offlineMode || !NetworkManager.INSTANCE.isConnected(Blim.instance.getApplicationContext())) {
            DownloadHelper2 downloadHelperInstance = DownloadHelper2.instance;
            dataSourceFactory = downloadHelperInstance.createCacheDataSourceFactory(
                    new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(Blim.instance,
                            downloadHelperInstance.createHttpDataSourceFactory(videoOnly ? transferListener : null)),
                    downloadHelperInstance.getCache());
        } else {
            // When online, a plain default data source over the user-agent HTTP factory is used,
            // with the meter attached only for videoOnly.
            dataSourceFactory = new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(context,
                    videoOnly ? transferListener : null,
                    createHttpDataSourceFactory(videoOnly));
        }
    }

    /**
     * Locates the current season and episode inside seriesAsset and derives the neighbouring
     * episodes and seasons and the start/end flags. For example, with seasons of 3 and 2 episodes
     * and the current episode at season 0, index 2: previous is season 0 episode 1 with
     * previousSeason null, and since index 2 is the last of a non-final season, next is season 1
     * episode 0 with nextSeason season 1.
     */
    public void updateEpisodeNeighbors() {

        episodeIndex = -1;
        seasonIndex = -1;

        // The current season counts as found only when currentSeason itself has episodes;
        // otherwise seasonIndex stays -1 and no neighbour is updated.
        for (int s = 0; s < seriesAsset.getSeasons().size(); s++) {
            if (currentSeason.getId() != null && currentSeason.getId().equals(seriesAsset.getSeasons().get(s).getId())) {
                if (!currentSeason.getEpisodes().isEmpty()) {
                    seasonIndex = s;
                    break;
                }
            }
        }

        if (seasonIndex != -1) {
            // There is no break, so if an id repeats in the season the last match wins.
            for (int i = 0; i < seriesAsset.getSeasons().get(seasonIndex).getEpisodes().size(); i++) {
                if (currentEpisode.getId() != null && currentEpisode.getId().equals(
                        seriesAsset.getSeasons().get(seasonIndex).getEpisodes().get(i).getId())) {
                    episodeIndex = i;
                }
            }
        }

        // When either index is -1, the earlier neighbours and flags are left unchanged.
        if (episodeIndex != -1 && seasonIndex != -1 && currentSeason != null) {
            // Replaces currentSeason with the series' own instance, so the episode list used below
            // is the one the indices refer to.
            currentSeason = seriesAsset.getSeasons().get(seasonIndex);
            if (episodeIndex == 0 && seasonIndex == 0) {
                atSeriesStart = true;
                previousEpisode = null;
                previousSeason = null;
            } else {
                atSeriesStart = false;
                // The first episode of a later season has, as its predecessor, the last episode of
                // the season before.
                if (episodeIndex == 0) {
                    previousSeason = seriesAsset.getSeasons().get(seasonIndex - 1);
                    List<Episode> episodes = previousSeason.getEpisodes();
                    previousEpisode = episodes.get(episodes.size() - 1);
                } else {
                    // previousSeason is still set to the earlier season here, although the
                    // predecessor is in the current season. playPreviousEpisode only switches
                    // season when episodeIndex is 0.
                    previousEpisode = currentSeason.getEpisodes().get(episodeIndex - 1);
                    if (seasonIndex == 0) {
                        previousSeason = null;
                    } else {
                        previousSeason = seriesAsset.getSeasons().get(seasonIndex - 1);
                    }
                }
            }

            // Both conditions are needed: the last episode of a non-final season still has a next
            // episode in the following season.
            if (episodeIndex == currentSeason.getEpisodes().size() - 1
                    && seasonIndex == seriesAsset.getSeasons().size() - 1) {
                atSeriesEnd = true;
                nextEpisode = null;
                nextSeason = null;
            } else {
                atSeriesEnd = false;
                // At the end of a season, the next episode is the first episode of the following
                // season. Otherwise nextSeason still names the following season, and
                // playNextEpisode moves to it only from the season's last episode.
                if (episodeIndex == currentSeason.getEpisodes().size() - 1) {
                    nextSeason = seriesAsset.getSeasons().get(seasonIndex + 1);
                    nextEpisode = nextSeason.getEpisodes().get(0);
                } else {
                    nextEpisode = currentSeason.getEpisodes().get(episodeIndex + 1);
                    if (seasonIndex == seriesAsset.getSeasons().size() - 1) {
                        nextSeason = null;
                    } else {
                        nextSeason = seriesAsset.getSeasons().get(seasonIndex + 1);
                    }
                }
            }
        }
    }

    /**
     * Must run before initializePlayer, which takes the track selector from bandwidthMeter.
     */
    public void initBandwidthMeter() {
        // Adaptive selection: at least 10000 ms buffered before switching up, switching down while
        // at most 25000 ms is buffered, keeping 25000 ms after a discard, and using 95% of the
        // measured bandwidth.
        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory trackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(10000, 25000, 25000, 0.95f);
        bandwidthMeter = new DefaultTrackSelector(context, trackSelectionFactory);
    }

    /**
     * False when no TrackingManager exists yet.
     */
    public final boolean isAndroidTv() {
        return TrackingManager.getInstance() != null
            && TrackingManager.getInstance().isAndroidTV();
    }

    /**
     * Fetches the asset of currentEpisode off the main thread; assetObserver delivers the result
     * through callback.onAssetLoaded or stops playback on error.
     */
    public void loadAssetForEpisode() {
        Integer id = currentEpisode.getId();
        AssetAction action = new AssetAction<>(id, false);
        OperatorOnBackpressureBuffer operator = OperatorOnBackpressureBuffer.instance();
        playSubscription = rx.Observable.unsafeCreate(new rx.internal.operators.OnSubscribeLift<>(action, operator))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(assetObserver);
        // Stored both in playSubscription and the composite, so assetObserver can unsubscribe or
        // remove this exact request.
        compositeSubscription.add(playSubscription);
    }

    /**
     * Logs a failed tracking or request call. Its error code is the last five characters of the
     * general decoder-issue string plus the user tier. For example, a 40-character string gives
     * substring(35), characters 35 to 39. Any exception, including a string shorter than five
     * characters, is swallowed.
     */
    public final void trackPlayContextError(int code) {
        try {
            String desc = context.getString(R.string.player_general_decoder_issue);
            desc = desc.substring(desc.length() - 5);
            BlimAnalytics.INSTANCE.onPlayContextErrorEvent(
                    "Player", currentAsset.getTitleEditorial(),
                    currentAsset.getId().toString(),
                    "PlayContext error: " + code,
                    desc + "-" + PrivilegesUtils.INSTANCE.getUserTier(context),
                    currentEpisode == null ? null : currentEpisode.getId().toString());
        } catch (Exception e) {
            /* ignore */
        }
    }

    /**
     * Handles a hard play-context failure. Before any context exists (CREATE) it logs the error,
     * drops the context, shows the general error toast and stops playback. In later states it only
     * bumps retryCount, so playback goes on.
     */
    public final void reportPlayContextFailure(int code) {
        try {
            if (playContextState == PlayContextState.CREATE) {
                String desc = context.getString(R.string.player_general_decoder_issue);
                desc = desc.substring(desc.length() - 5);
                BlimAnalytics.INSTANCE.onPlayContextErrorEvent(
                        "Player", currentAsset.getTitleEditorial(),
                        currentAsset.getId().toString(),
                        "PlayContext error: " + code,
                        desc + "-" + PrivilegesUtils.INSTANCE.getUserTier(context),
                        currentEpisode == null ? null : currentEpisode.getId().toString());
                playContext = null;
                Toast.makeText(context, R.string.player_general_decoder_issue, Toast.LENGTH_LONG).show();
                callback.onPlaybackStopped();
            } else {
                retryCount++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite its name, this seeks: it moves to window seriesIndex at position, or at the target
     * the ad break manager returns. Nothing happens without a player or while an ad plays at the
     * current position, so an ad cannot be skipped this way.
     */
    public void savePlaybackPosition(boolean startPlayback,
            int seriesIndex,
            long position) {
        if (player != null && !AdBreakManager.getAdPlayerInfo(player.getCurrentPosition()).isAdPlaying()) {
            // ...resolve the seek position through the ad break manager
            Long seekTo = AdBreakManager
                    .getSeekTarget(startPlayback, position, player.getCurrentPosition());
            // A null target from the ad break manager means no adjustment is needed, so the
            // requested position is used as is.
            if (seekTo == null) {
                player.seekTo(seriesIndex, position);
            } else {
                player.seekTo(seriesIndex, seekTo);
            }
        }
    }

    /**
     * Seeks within the current window; force bypasses the ad-playing check, which
     * prepareMediaSource uses when restoring the resume point right after prepare.
     */
    public void saveResumePosition(boolean startPlayback,
            long position,
            boolean force) {
        if (player != null && (force || !AdBreakManager.getAdPlayerInfo(player.getCurrentPosition()).isAdPlaying())) {
            // ...resolve the seek position through the ad break manager
            Long seekTo = AdBreakManager.getSeekTarget(startPlayback, position, player.getCurrentPosition());
            if (seekTo == null) {
                // The same null-means-unchanged rule as savePlaybackPosition, kept in the current
                // window.
                player.seekTo(player.getCurrentWindowIndex(), position);
            } else {
                // The one-argument seek stays in the current window as well.
                player.seekTo(seekTo);
            }
        }
    }

    /**
     * Builds and prepares the DASH source on one of three paths. Offline, it plays the cached
     * download and seeks to resumePoint. Online with directSource, it prepares the manifest URL
     * with no seek. Online without it, it fetches the manifest and tracking data first, and the
     * player is prepared asynchronously in the callback. When disconnected and not in offline
     * mode, nothing is prepared.
     */
    public void prepareMediaSource(boolean directSource, PlaybackListener listener, int resumePoint) {
        DashMediaSource mediaSource = null;
        // Every offline step below uses the download cache, so nothing here needs the network.
        if (offlineMode) {
            if (currentAsset != null) {
                if (currentAsset.getVideos().size() > 0) {
                    for (File file : currentAsset.getVideos().get(0).getFiles()) {
                        if (file.getType() != null && file.getType().equalsIgnoreCase("mpd")) {
                            Uri uri = Uri.parse(file.getPath());
                            DownloadHelper2 downloadHelperInstance = DownloadHelper2.instance;
                            HttpDataSource.Factory factory = downloadHelperInstance.createHttpDataSourceFactory(null);
                            com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory ds = downloadHelperInstance.createCacheDataSourceFactory(new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(Blim.instance, factory), downloadHelperInstance.getCache());
                            DashMediaSource.Factory factory1 = new DashMediaSource.Factory(ds);
                            com.google.android.exoplayer2.source.dash.manifest.DashManifestParser selectorFactory = new com.google.android.exoplayer2.source.dash.manifest.DashManifestParser();
                            // The download helper is initialized before its offline manager is
                            // read below.
                            downloadHelperInstance.initialize();
                            List emptyList = null;
                            // Without an offline manager the stream-key list stays null.
                            if (DownloadHelper2.offlineManager != null) {
                                DownloadTracker tracker = DownloadHelper2.offlineManager;
                                DownloadRequest request = null;
                                com.google.android.exoplayer2.offline.Download download = tracker.downloads.get(uri);
                                // The download's stream keys are used unless it is in state 4 with
                                // 98% or less downloaded. Without a usable request the list is
                                // empty.
                                if (download != null && (download.state != 4 || download.getPercentDownloaded() > 98.0f)) {
                                    request = download.request;
                                }
                                emptyList = request == null ? Collections.emptyList() : request.streamKeys;
                            }
                            // The parser narrows the manifest to the downloaded stream keys, so
                            // only cached tracks are selected; an empty list leaves the manifest
                            // whole.
                            FilteringManifestParser selector = new FilteringManifestParser<>(selectorFactory, emptyList);
                            factory1.setManifestParser(selector);
                            factory1.setDrmSessionManager(drmSessionManager);
                            // Only the first MPD file is used; the loop ends right after.
                            mediaSource = factory1.createMediaSource(Uri.parse(file.getPath()));

                            break;
                        }
                    }
                }
            }
            // If no MPD file was found or the player is not built yet, nothing is prepared.
            if (player != null && mediaSource != null) {
                if (isAndroidTv()) {
                    // on Android TV the same source is concatenated three times
                    com.google.android.exoplayer2.source.MediaSource[] emptyArray = new com.google.android.exoplayer2.source.MediaSource[0];
                    com.google.android.exoplayer2.source.ConcatenatingMediaSource groupedSource = new com.google.android.exoplayer2.source.ConcatenatingMediaSource(emptyArray);
                    groupedSource.addMediaSource(mediaSource);
                    groupedSource.addMediaSource(mediaSource);
                    groupedSource.addMediaSource(mediaSource);
                    player.prepare(groupedSource, true, true);
                    // Seeks into the second of the three copies (window 1) at the resume point.
                    savePlaybackPosition(true, 1, resumePoint);
                } else {
                    player.prepare(mediaSource, true, true);
                    // Forced so the resume seek happens even if the ad check would report an ad at
                    // the current position.
                    saveResumePosition(true, resumePoint, true);
                }
            }
        } else if (NetworkManager.INSTANCE.isConnected(Blim.instance.getApplicationContext())) {
            // Direct path: the manifest URL is loaded as is, with no ad or tracking setup and no
            // resume seek.
            if (directSource) {
                if (currentAsset != null) {
                    if (currentAsset.getVideos().size() > 0) {
                        for (File file : currentAsset.getVideos().get(0).getFiles()) {
                            if (file.getType() != null && file.getType().equalsIgnoreCase("mpd")) {
                                Context appContext = context;
                                HttpDataSource.Factory dataSourceFactory =
                                        createHttpDataSourceFactory(false);
                                com.google.android.exoplayer2.upstream.DefaultDataSourceFactory defaultDataSourceFactory =
                                        new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(appContext,
                                                null,
                                                dataSourceFactory);
                                DashMediaSource.Factory factory =
                                        new DashMediaSource.Factory(defaultDataSourceFactory);
                                if (this.drmSessionManager != null) {
                                    factory.setDrmSessionManager(this.drmSessionManager);
                                }
                                // Events and DRM events of the source reach the listener on the
                                // handler's thread.
                                mediaSource = factory.createMediaSource(Uri.parse(file.getPath()));
                                mediaSource.addEventListener(handler, listener);
                                mediaSource.addDrmEventListener(handler, listener);
                                break;
                            }
                        }
                    }
                }
                if (player != null && mediaSource != null) {
                    // Both resets are true, so playback starts from the source's default position.
                    player.prepare(mediaSource, true, true);
                }
            } else {
                // Holds the URL and tracking template of the first MPD file; it stays null when
                // there is none, and then nothing is fetched.
                HashMap<String, String> mpdFilePathUrlMap = null;
                if (currentAsset != null) {
                    if (currentAsset.getVideos().size() > 0) {
                        for (File file : currentAsset.getVideos().get(0).getFiles()) {
                            if (file.getType() != null && file.getType().equalsIgnoreCase("mpd")) {
                                mpdFilePathUrlMap = new HashMap<String, String>();
                                mpdFilePathUrlMap.put("videoUrl", file.getPath());
                                mpdFilePathUrlMap.put("trackingUrl", file.getTrackingUrl());
                                break;
                            }
                        }
                    }
                }
                // Fetches the manifest with its tracking template off the main thread; the
                // callback below builds and prepares the source once the result arrives.
                if (mpdFilePathUrlMap != null) {
                    final String videoUrl = mpdFilePathUrlMap.get("videoUrl");
                    final String trackingUrlTemplate = mpdFilePathUrlMap.get("trackingUrl");
                    if (videoUrl != null) {
                        ManifestAction manifestAction = new ManifestAction<>(videoUrl, trackingUrlTemplate);
                        OperatorOnBackpressureBuffer operator = OperatorOnBackpressureBuffer.instance();
                        compositeSubscription.add(rx.Observable.unsafeCreate(new rx.internal.operators.OnSubscribeLift<>(manifestAction, operator))
                                .subscribeOn(rx.schedulers.Schedulers.io())
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new PlayerCoreCallback(BlimPlayerCore.this, resumePoint) {
                                    @Override
                                    public void onCompleted() {
                                        Log.d(TAG, "DashManifestPresenter onCompleted");
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        // A fetch error is only logged; the player stays
                                        // unprepared and no stop callback is sent.
                                        Log.d(TAG, "DashManifestPresenter onError " + throwable.getMessage());
                                    }

                                    @Override
                                    public void onNext(DashManifestResult dashManifestResult) {
                                        Log.d(TAG, "DashManifestPresenter onNext " + dashManifestResult);
                                        // Serves the fetched manifest bytes so the source does not
                                        // request the manifest URL again.
                                        ByteArrayDataSourceFactory byteArrayDataSourceFactory =
                                                new ByteArrayDataSourceFactory(this, dashManifestResult);
                                        // Chunks load through dataSourceFactory, so
                                        // prepareDataSource must have set it before this result
                                        // arrives.
                                        DashMediaSource.Factory factory =
                                                new DashMediaSource.Factory(new com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.Factory(dataSourceFactory),
                                                        byteArrayDataSourceFactory);
                                        if (drmSessionManager != null) {
                                            factory.setDrmSessionManager(drmSessionManager);
                                        }
                                        final DashMediaSource mediaSource = factory.createMediaSource(Uri.parse(videoUrl));
                                        mediaSource.addEventListener(handler, listener);
                                mediaSource.addDrmEventListener(handler, listener);
                                        if (player != null) {
                                            // On this path directSource is false, so the ad-aware
                                            // branch below is the one taken.
                                            if (directSource) {
                                                player.prepare(mediaSource, true, true);
                                            } else {
                                                PublishSubject<List<AdBreakManager.AvailInfo>> availsSubject = AdBreakManager.availsSubject;
                                                // Unsubscribes the previous avails subscriber first,
                                                // so repeated prepares never leave two subscribers
                                                // on the shared subject.
                                                if (gateSubscription != null) {
                                                    gateSubscription.unsubscribe();
                                                }
                                                // Avails published on the shared subject are
                                                // buffered and delivered on the main thread to a
                                                // subscriber bound to this callback.
                                                gateSubscription = availsSubject
                                                        .onBackpressureBuffer()
                                                        .subscribeOn(rx.schedulers.Schedulers.io())
                                                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                                        .subscribe(new PlayerCoreSubscriber(this));

                                                if (isAndroidTv()) {
                                                    // on Android TV the same source is concatenated three times
                                                    com.google.android.exoplayer2.source.ConcatenatingMediaSource groupedSource = new com.google.android.exoplayer2.source.ConcatenatingMediaSource();
                                                    groupedSource.addMediaSource(mediaSource);
                                                    groupedSource.addMediaSource(mediaSource);
                                                    groupedSource.addMediaSource(mediaSource);
                                                    player.prepare(groupedSource, true, true);
                                                } else {
                                                    player.prepare(mediaSource, true, true);
                                                }
                                                // The player is prepared but held paused; the ad
                                                // state is reset and the avails are requested before
                                                // playback goes on.
                                                player.setPlayWhenReady(false);

                                                final String trackingUrl;
                                                // The session id replaces the placeholder in the
                                                // template; for example, "track/[SESSION_ID]" with
                                                // session "abc" gives "track/abc". Without a
                                                // template or session id the tracking URL is empty.
                                                if (!TextUtils.isEmpty(trackingUrlTemplate)
                                                        && !TextUtils
                                                        .isEmpty(dashManifestResult.getSessionId())) {
                                                    trackingUrl = trackingUrlTemplate.replace("[SESSION_ID]", dashManifestResult.getSessionId());
                                                } else {
                                                    trackingUrl = "";
                                                }

                                                // ...(re)set ad management
                                                AdBreakManager.INSTANCE.setLastUpdateMillis(0L);
                                                // Together these lines clear every piece of ad state
                                                // from the previous source, so no old break or avail
                                                // applies to the new stream.
                                                AdBreakManager.INSTANCE.setSuppressUntilMillis(0L);
                                                AdBreakManager.INSTANCE.setSelectedPosition(-1L);
                                                AdBreakManager.INSTANCE.setAdActive(false);
                                                AdBreakManager.INSTANCE.setAvails(null);
                                                AdBreakManager.INSTANCE.setAdBreaks(null);

                                                // trackingUrl is either the filled template or the
                                                // empty string, so this block is entered in both
                                                // cases.
                                                if (trackingUrl != null) {
                                                    TrackingModelAction trackingAction = new TrackingModelAction(trackingUrl);
                                                    OperatorOnBackpressureBuffer trackingOperator = OperatorOnBackpressureBuffer.instance();
                                                    // Loads the tracking model on a new thread; a
                                                    // failure publishes null avails, so the avails
                                                    // subscriber still gets a value.
                                                    Subscription trackingSubscription = rx.Observable.unsafeCreate(new rx.internal.operators.OnSubscribeLift<>(trackingAction, trackingOperator))
                                                            .subscribeOn(rx.schedulers.Schedulers.newThread())
                                                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                                            .subscribe(TrackingCallbacks.ON_TRACKING_MODEL, throwable -> AdBreakManager
                                                                    .availsSubject
                                                                    .onNext(null), NoOpCompletionAction.INSTANCE);
                                                    // Once the tracking request is under way, the avails
                                                    // come from it, and the method ends here.
                                                    if (trackingSubscription != null) {
                                                        return;
                                                    }
                                                }

                                                // ...without a tracking subscription, publish no avails
                                                availsSubject.onNext(null);
                                            }
                                        }
                                    }
                                }));
                    }
                }
            }
        }
    }

    /**
     * Moves to nextEpisode. It first marks the current context STOP and reports it once through
     * sendTrackingEvent, then switches to nextSeason when the finished episode was the last of its
     * season. A user whose tier is not in the episode's privileges gets a stop instead of a load.
     * Otherwise the asset is fetched and reaches the callback through assetObserver.
     */
    public void playNextEpisode() {
        if (nextEpisode != null) {
            atSeriesStart = false;
            // The state stays STOP after this call. The next tracking call, finding no context,
            // resets it to CREATE, which requestPlayContext needs before it will ask for a new
            // context.
            playContextState = PlayContextState.STOP;
            sendTrackingEvent(false);
            // Uses the index of the episode just finished, so updateEpisodeNeighbors must have run
            // for it.
            if (episodeIndex == currentSeason.getEpisodes().size() - 1) {
                currentSeason = nextSeason;
            }
            currentEpisode = nextEpisode;

            // The privilege check uses the new currentEpisode; a denied episode still becomes
            // current, and playback stops.
            if (!currentEpisode.getPrivileges().contains(PrivilegesUtils.INSTANCE.getUserTier(context))) {
                callback.onPlaybackStopped();
            } else {
                // The request is kept in playSubscription only, not in compositeSubscription.
                Integer id = nextEpisode.getId();
                AssetAction action = new AssetAction<>(id, false);
                OperatorOnBackpressureBuffer operator = OperatorOnBackpressureBuffer.instance();
                playSubscription = rx.Observable.unsafeCreate(new rx.internal.operators.OnSubscribeLift<>(action, operator))
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(assetObserver);
            }
        }
    }

    /**
     * As playNextEpisode, towards previousEpisode: the season goes back when the finished episode
     * was the first of its season.
     */
    public void playPreviousEpisode() {
        // Without a previous episode (series start or indices not found) nothing happens and the
        // current context is not stopped.
        if (previousEpisode != null) {
            playContextState = PlayContextState.STOP;
            sendTrackingEvent(false);
            if (episodeIndex == 0) {
                currentSeason = previousSeason;
            }
            currentEpisode = previousEpisode;
            // The same privilege check as playNextEpisode: a user whose tier is not listed gets a
            // stop instead of a load.
            if (!currentEpisode.getPrivileges().contains(PrivilegesUtils.INSTANCE.getUserTier(context))) {
                callback.onPlaybackStopped();
            } else {
                AssetAction action = new AssetAction<>(previousEpisode.getId(), false);
                playSubscription = rx.Observable.unsafeCreate(new rx.internal.operators.OnSubscribeLift<>(action, OperatorOnBackpressureBuffer.instance()))
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(assetObserver);
            }
        }
    }

    /**
     * Builds the DRM session manager, load control and player. Offline, it switches DRM to a
     * stored license. It then wires the listeners, surface and subtitles. An unsupported DRM
     * scheme or failing DRM setup ends with a toast and a stop, before any player is built.
     * initBandwidthMeter must have run first, since the track selector comes from bandwidthMeter.
     */
    public void initializePlayer(PlaybackListener listener, SurfaceView surfaceView,
                                 boolean playWhenReady, SubtitleView subtitleView,
                                 VideoListener eventListener,
                                 Player.EventListener videoListener) {
        DownloadHelper2 downloadHelper = null;
        try {
            downloadHelper = DownloadHelper2.instance;
            // Builds the manager, which prepareMediaSource attaches to every source.
            drmSessionManager = createDrmSessionManager(DownloadHelper2.widevineUuid, listener);
            String episodeId;
            // Looks up the stored license under the episode's id, or under the series asset's id
            // when no episode is current.
            if (currentEpisode == null) {
                episodeId = seriesAsset.getId().toString();
            } else {
                episodeId = currentEpisode.getId().toString();
            }
            String zenreTroStr = OfflineManager.INSTANCE.getZenreTro("movieLicense" + episodeId);
            // When disconnected or offline and a license is stored, its Base64 bytes become the
            // offline key set id, and MODE_PLAYBACK makes sessions use it with no license request.
            if ((NetworkManager.INSTANCE.isDisconnected(Blim.instance.getApplicationContext()) || offlineMode)) {
                if (!zenreTroStr.isEmpty()) {
                    byte[] decodedKey = Base64.decode(zenreTroStr, 0);
                    drmSessionManager.setMode(DefaultDrmSessionManager.MODE_PLAYBACK, decodedKey);
                }
            }
        } catch (UnsupportedDrmException e) {
            // An unsupported scheme yields the not-compatible message and code 14201 (with the
            // device manufacturer and model in the event); any other reason yields the unknown-DRM
            // message and code 14202.
            int errorStringId = e.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME
                    ? R.string.player_error_drm_not_compatible
                    : R.string.player_error_drm_unknown;
            try {
                String errorCode = (e.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME
                        ? "14201"
                        : "14202");
                BlimAnalytics.INSTANCE.onPlayerErrorEvent("Player", seriesAsset.getTitleEditorial(), seriesAsset.getId().toString(),
                        (errorCode.equals("14202") ? "DRM unknown"
                                : "Not compatible: " + Build.MANUFACTURER + "-" + Build.MODEL),
                        errorCode, currentEpisode == null ? null : currentEpisode.getId().toString());
            } catch (Exception ex) {
                /* ignore */
            }
            // The player is not built after this failure, so player stays as it was.
            Toast.makeText(context,
                    errorStringId,
                    Toast.LENGTH_LONG).show();
            callback.onPlaybackStopped();
            return;
        }
        com.google.android.exoplayer2.DefaultLoadControl loadControl;
        // Low-performing devices get small buffers: minimum 5000 ms, maximum 15000 ms, 2500 ms
        // before starting and 5000 ms after a rebuffer. Other devices use a minimum of max(15000,
        // 50000) = 50000 ms and a maximum of 50000 ms.
        if (DeviceUtils.isLowPerforming(context)) {
            // Trimmed-on-reset allocator with 64 KiB segments.
            com.google.android.exoplayer2.upstream.DefaultAllocator allocator = new com.google.android.exoplayer2.upstream.DefaultAllocator(true, 65536);
            // These checks repeat the ordering rules of the load-control builder on the constant
            // values, so they throw IllegalArgumentException only if those values are changed
            // inconsistently.
            assertGreaterOrEqual(2500,
                    0,
                    "bufferForPlaybackMs",
                    "0");

            assertGreaterOrEqual(5000,
                    0,
                    "bufferForPlaybackAfterRebufferMs",
                    "0");

            assertGreaterOrEqual(5000,
                    2500,
                    "minBufferMs",
                    "bufferForPlaybackMs");

            assertGreaterOrEqual(5000,
                    5000,
                    "minBufferMs",
                    "bufferForPlaybackAfterRebufferMs");

            assertGreaterOrEqual(15000,
                    5000,
                    "maxBufferMs",
                    "minBufferMs");

            // A target of -1 bytes leaves the byte target to the library default, with time
            // thresholds taking priority and no back buffer.
            loadControl = newLoadControl(allocator,
                    5000,
                    5000,
                    15000,
                    2500,
                    5000,
                    -1,
                    true,
                    0,
                    false);
        } else {
            com.google.android.exoplayer2.upstream.DefaultAllocator allocator = new com.google.android.exoplayer2.upstream.DefaultAllocator(true, 65536);
            // The larger of the first two durations is used as the minimum buffer, so the minimum
            // and maximum are both 50000 ms here.
            loadControl = newLoadControl(
                    allocator,
                    15000,
                    50000,
                    50000,
                    2500,
                    5000,
                    -1,
                    true,
                    0,
                    false);
        }

        // The renderers factory comes from the download helper, so online and offline playback
        // share the same renderers.
        RenderersFactory dataSourceFactory = downloadHelper.buildDataSourceFactory(true);
        SimpleExoPlayer.Builder playerBuilder = new SimpleExoPlayer.Builder(context, dataSourceFactory);
        // The meter given to the player is the same one the metered HTTP data sources report to.
        playerBuilder.setBandwidthMeter(transferListener);
        playerBuilder.setTrackSelector(bandwidthMeter);
        playerBuilder.setLoadControl(loadControl);
        player = playerBuilder.build();
        // The app reaches the player from its network callbacks too, as ExoPlayer before 2.14 allowed.
        player.setThrowsWhenUsingWrongThread(false);
        // The player event listener is added before prepare, so it sees every state change.
        player.addListener(videoListener);

        if (listener != null) {
            player.addAnalyticsListener(listener);
        }

        player.addVideoListener(eventListener);

        // Both the raw surface and the view are set, so the player renders into the view's surface
        // and tracks its lifecycle.
        if (surfaceView != null) {
            player.setVideoSurface(surfaceView.getHolder().getSurface());
            player.setVideoSurfaceView(surfaceView);
        }
        player.setPlayWhenReady(playWhenReady);

        // Cues already present are pushed at once, and later cues arrive through the text output.
        if (subtitleView != null) {
            if (!player.getCurrentCues().isEmpty()) {
                subtitleView.setCues(player.getCurrentCues());
            }
            player.addTextOutput(subtitleView);
        }
    }

    /**
     * Reports position and duration in seconds against the current context's user stream. compelte
     * is passed on as the completion flag. There is no report without a player or context, none in
     * CONTINUE while an ad plays, and only one per context in STOP. The answer goes to
     * applyPlayContext to advance the state, or to handlePlaybackError as a tracking failure.
     */
    public void sendTrackingEvent(boolean compelte) {
        try {
            if (player != null) {
                // Without a context nothing can be reported, so the state falls back to CREATE and
                // requestPlayContext can obtain a new one.
                if (playContextState == PlayContextState.CREATE || playContext == null) {
                    playContextState = PlayContextState.CREATE;
                    return;
                }
                // Time inside an ad is not reported while the context is running.
                if (playContextState == PlayContextState.CONTINUE
                        && AdBreakManager.getAdPlayerInfo(player.getCurrentPosition()).isAdPlaying()) {
                    return;
                }
                // The first STOP call sets the flag and reports; later STOP calls return here.
                if (playContextState == PlayContextState.STOP) {
                    if (stopTracked) {
                        return;
                    } else {
                        stopTracked = true;
                    }
                }

                // Milliseconds are truncated to whole seconds; for example, 125400 ms is reported
                // as 125.
                final int position = (int) (player.getCurrentPosition() / 1000);
                final int duration = (int) (player.getDuration() / 1000);
                // No request is sent when the asset id or the stream id is missing, but the STOP
                // bookkeeping below still applies.
                if (currentAsset.getId() != null
                        && playContext.getUserStream() != null
                        && playContext.getUserStream().getStreamId() != null) {
                    AssetPlayContextAction action = new AssetPlayContextAction<>(
                            currentAsset.getId(),
                            findMpdFileId(),
                            playContext.getUserStream().getStreamId(),
                            compelte,
                            position,
                            duration,
                            playContextState,
                            context);
                    OperatorOnBackpressureBuffer operator = OperatorOnBackpressureBuffer.instance();
                    // The subscription is not kept, so this request cannot be cancelled through
                    // compositeSubscription.
                    rx.Observable.unsafeCreate(new rx.internal.operators.OnSubscribeLift<>(action, operator))
                            .subscribeOn(rx.schedulers.Schedulers.io())
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new Observer<PlayContext>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    handlePlaybackError(BlimPlayerCore.this, throwable, false);
                                }

                                @Override
                                public void onNext(PlayContext playContextTrack) {
                                    applyPlayContext(BlimPlayerCore.this, playContextTrack);
                                }
                            });

                }
                // After the STOP report the context is dropped, so the next call resets the state
                // to CREATE.
                if (stopTracked) {
                    playContext = null;
                }
            }
        } catch (OutOfMemoryError err) {
            // Only an OutOfMemoryError is caught here; other exceptions propagate to the caller.
            err.printStackTrace();
        }
    }

    /**
     * Checks one buffer duration against another, as DefaultLoadControl.Builder does.
     */
    public static void assertGreaterOrEqual(int value1, int value2, String name1, String name2) {
        // Throws IllegalArgumentException with a message such as "minBufferMs cannot be less than
        // bufferForPlaybackMs" when value1 is smaller than value2.
        com.google.android.exoplayer2.util.Assertions.checkArgument(value1 >= value2, name1 + " cannot be less than " + name2);
    }

    /**
     * A load control with the given allocator and buffer durations; the first two are the minimum
     * buffers for audio and video, and the larger one is used.
     */
    public static com.google.android.exoplayer2.DefaultLoadControl newLoadControl(
            com.google.android.exoplayer2.upstream.DefaultAllocator allocator, int minBufferAudioMs, int minBufferVideoMs,
            int maxBufferMs, int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs, int targetBufferBytes,
            boolean prioritizeTimeOverSizeThresholds, int backBufferDurationMs, boolean retainBackBufferFromKeyframe) {
        // For example, the low-performing arguments 5000 and 5000 give a minimum of 5000 ms, with
        // a 15000 ms maximum, 2500 ms to start and 5000 ms after a rebuffer.
        return new com.google.android.exoplayer2.DefaultLoadControl.Builder()
                .setAllocator(allocator)
                .setBufferDurationsMs(Math.max(minBufferAudioMs, minBufferVideoMs), maxBufferMs, bufferForPlaybackMs,
                        bufferForPlaybackAfterRebufferMs)
                .setTargetBufferBytes(targetBufferBytes)
                .setPrioritizeTimeOverSizeThresholds(prioritizeTimeOverSizeThresholds)
                .setBackBuffer(backBufferDurationMs, retainBackBufferFromKeyframe)
                .build();
    }

    /**
     * Receives the fetched manifest; it knows its core and the position playback resumes at.
     */
    public abstract static class PlayerCoreCallback implements Observer<DashManifestResult> {
        /**
         * The core whose player, listener and DRM manager the manifest callback in
         * prepareMediaSource uses.
         */
        public final BlimPlayerCore core;
        public final int position;

        public PlayerCoreCallback(BlimPlayerCore core, int position) {
            this.core = core;
            this.position = position;
        }
    }

    /**
     * Outcomes the core reports to its owner; all are called from main-thread observers.
     */
    public interface PlaybackCallback {
        /**
         * Sent when a tracking call gets 403 while the context is in CONTINUE.
         */
        void onAccessDenied();

        /**
         * Sent when the subscription gate reports an error.
         */
        void onSubscriptionRequired();

        /**
         * Sent on load, DRM or context failures, and when the user's tier is not allowed for the
         * episode.
         */
        void onPlaybackStopped();

        /**
         * Sent with each asset fetched for an episode.
         */
        void onAssetLoaded(Asset asset);

        /**
         * Sent when the server answers 410 for the context or tracking call.
         */
        void onAssetGone();
    }

    /**
     * Advances CREATE→START→CONTINUE through applyPlayContext. STOP is set only by
     * playNextEpisode and playPreviousEpisode, and sendTrackingEvent forces CREATE when no context exists.
     */
    public enum PlayContextState {
        CREATE, START, CONTINUE, STOP
    }
}
