/*
 * Runs a TV input that plays an asset preview on the surface the TV framework hands over. Each
 * tune loads the asset whose id is the URI's last path segment, maps it through
 * AssetToStreamMapper and picks its first MPD file. It then builds a DRM-enabled ExoPlayer,
 * fetches the DASH manifest and prepares playback from those bytes. The session reports tuning at
 * start, available once the player is ready and playing, and unavailable on load, DRM or playback
 * errors. All sessions share the service's subscription set, which the service drops on unbind or
 * destroy.
 */
package com.braveno.tv.channels

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.media.tv.TvInputManager
import android.media.tv.TvInputService
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.view.Surface
import api.actions.AssetLoadAction
import api.actions.DashManifestResult
import api.actions.ManifestAction
import com.braveno.R
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.blimcore.utils.DeviceUtils
import com.braveno.common.player.BlimPlayerCore
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.drm.DrmSessionEventListener as DefaultDrmSessionEventListener
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.ExoMediaCrypto
import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import app.playback.DrmLicenseProvider
import player.PlayerManager
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.subscribeBy
import rx.subscriptions.CompositeSubscription
import java.util.UUID

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class BlimPreviewVideoService : TvInputService() {
    /**
     * Holds the asset and manifest loads of every session of this service, so unsubscribing it
     * cancels those still running for all sessions.
     */
    val subscriptions = CompositeSubscription()


    override fun onCreateSession(inputId: String): Session {
        return BlimPreviewSession(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Torn down by whichever of unbind or destroy comes first.
        if (!subscriptions.isUnsubscribed) {
            subscriptions.unsubscribe()
            subscriptions.clear()
        }
    }

    override fun onUnbind(intent: Intent?): Boolean {
        if (!subscriptions.isUnsubscribed) {
            subscriptions.unsubscribe()
            subscriptions.clear()
        }
        return super.onUnbind(intent)
    }

    /**
     * Acts as its own player, DRM and playback callback listener, so each reported failure ends in
     * notifyVideoUnavailable.
     */
    inner class BlimPreviewSession(var context: Context) : Session(context), BlimPlayerCore.PlaybackCallback, DefaultDrmSessionEventListener, Player.EventListener {

        /**
         * Read only when onTune builds the player; a surface set after that is not passed on to
         * the player.
         */
        var surface: Surface? = null
        /**
         * Null until onTune has loaded an asset with an MPD file and built a DRM session manager,
         * hence the safe calls in the callbacks.
         */
        var player: SimpleExoPlayer? = null
        /**
         * One instance feeds the player and both HTTP factories, so a single bandwidth estimate
         * drives track selection.
         */
        val bandwidthMeter: DefaultBandwidthMeter by lazy {
            DefaultBandwidthMeter.Builder(context).build()
        }
        /**
         * Bound to the looper of the thread that creates the session; the media source posts its
         * DRM events through it.
         */
        val handler: Handler = Handler()
        /**
         * Set inside createDrmSessionManager and read with !! when the media source is built, so
         * that call must come first.
         */
        var drmEventListener: DefaultDrmSessionEventListener? = null

        override fun onPlayerError(error: ExoPlaybackException) {
            notifyVideoUnavailable(TvInputManager.VIDEO_UNAVAILABLE_REASON_UNKNOWN)
        }

        override fun onAccessDenied() {
            notifyVideoUnavailable(TvInputManager.VIDEO_UNAVAILABLE_REASON_UNKNOWN)
        }

        override fun onSubscriptionRequired() {
            notifyVideoUnavailable(TvInputManager.VIDEO_UNAVAILABLE_REASON_UNKNOWN)
        }

        /**
         * FrameworkMediaDrm.newInstance throws UnsupportedDrmException when the device lacks the
         * scheme, and onTune turns that into an unavailable video.
         */
        @Throws(UnsupportedDrmException::class)
        fun createDrmSessionManager(uuid: UUID,
                                    eventListener: DefaultDrmSessionEventListener): DrmSessionManager {

            val callback = DrmLicenseProvider("", DefaultHttpDataSourceFactory(this.context.getString(R.string.player_user_agent)))

            var mediaDrm: ExoMediaDrm

            if (DeviceUtils.hasPlayerBug()) {
                mediaDrm = FrameworkMediaDrm.newInstance(uuid)
            }
            else {
                mediaDrm = FrameworkMediaDrm.newInstance(uuid)
            }
            // Replaces the instance chosen above, so the L3 property applies to the instance the
            // manager receives.
            if (PlayerManager.forceL3) {
                mediaDrm = FrameworkMediaDrm.newInstance(uuid)
                // Force security level L3
                mediaDrm.setPropertyString("securityLevel", "L3")
            }

            // AppManagedProvider hands this exact MediaDrm to the manager instead of letting it
            // create its own.
            return DefaultDrmSessionManager.Builder()
                    .setUuidAndExoMediaDrmProvider(uuid, ExoMediaDrm.AppManagedProvider(mediaDrm))
                    .build(callback)
                    .apply {
                drmEventListener = eventListener
            }
        }

        override fun onPlaybackStopped() {
            notifyVideoUnavailable(TvInputManager.VIDEO_UNAVAILABLE_REASON_UNKNOWN)
        }

        /**
         * Only the ready state with playback requested counts as available; buffering or paused
         * states leave the last notification in place.
         */
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            if (playWhenReady && playbackState == Player.STATE_READY) {
                notifyVideoAvailable()
            }
        }

        /**
         * Releases only the player; the shared subscriptions stay with the service.
         */
        override fun onRelease() {
            player?.release()
        }

        override fun onSetStreamVolume(volume: Float) {
            player?.volume = volume
        }

        override fun onSetSurface(surface: Surface?): Boolean {
            this.surface = surface
            return true
        }

        /**
         * The framework shows the tuning state until notifyVideoAvailable or
         * notifyVideoUnavailable follows.
         */
        override fun onTune(uri: Uri): Boolean {
            this.notifyVideoUnavailable(TvInputManager.VIDEO_UNAVAILABLE_REASON_TUNING)

            if (null != uri.lastPathSegment) {


                // A last path segment that is not a decimal number makes toInt throw here, before
                // the stream exists, so its error handler never sees it.
                subscriptions.add(Observable.create(AssetLoadAction(uri.lastPathSegment!!.toInt()))
                        .flatMap(AssetToStreamMapper)
                        // ExoPlayer 2.14 takes calls on its application thread only (the main one here).
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeBy(
                                { asset: Asset? ->
                                    // Path of the first MPD file of the first video
                                    var mpdPath: String? = null
                                    // Takes the first file typed mpd, case ignored, from the first
                                    // video only; e.g. files typed mp4, MPD, mpd yield the second
                                    // path. A null asset, no videos or no such file leave it null.
                                    if (asset != null && !asset.videos.isEmpty()) {
                                        for (file in asset.videos[0].files) {
                                            if (file.type != null && file.type!!.equals("mpd", true)) {
                                                mpdPath = file.path
                                                break
                                            }
                                        }
                                    }
                                    // With an empty URL nothing below runs and no further
                                    // availability is reported for this tune.
                                    val manifestUrl = mpdPath ?: ""

                                    if (manifestUrl.length > 0) {
                                        // Quality rises only with at least 10 s buffered, may drop
                                        // below 25 s buffered, 25 s is kept on discard, and 95% of
                                        // the estimate is used, e.g. a 10 Mbit/s estimate allows
                                        // tracks up to 9.5 Mbit/s.
                                        val adaptiveTrackSelectionFactory = AdaptiveTrackSelection.Factory(
                                                10000,
                                                25000,
                                                25000,
                                                0.95f)
                                        val trackSelector = DefaultTrackSelector(context, adaptiveTrackSelectionFactory)
                                        // An unsupported DRM scheme becomes null, which reports
                                        // the video unavailable instead of letting the exception
                                        // reach the subscriber.
                                        val drmSessionManager: DrmSessionManager? = try {
                                            createDrmSessionManager(PlayerManager.drmUUID, this)
                                        } catch (e: UnsupportedDrmException) {
                                            null
                                        }
                                        if (drmSessionManager != null) {

                                            // Low-performing devices buffer between 5 s and 15 s
                                            // of media; others keep the library defaults.
                                            val loadControl =
                                                    if (DeviceUtils.isLowPerforming(context)) {
                                                        DefaultLoadControl.Builder().setAllocator(DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE))
                                                                .setBufferDurationsMs(
                                                                        5000,
                                                                        15000,
                                                                        DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS,
                                                                        DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS
                                                                )
                                                                .createDefaultLoadControl()
                                                    } else {
                                                        DefaultLoadControl.Builder().setAllocator(DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE))
                                                                .createDefaultLoadControl()
                                                    }


                                            val renderersFactory = PlayerManager.buildRenderersFactory(true)

                                            // Listening to its own player routes state changes and
                                            // errors to onPlayerStateChanged and onPlayerError.
                                            player = SimpleExoPlayer.Builder(this.context, renderersFactory)
                                                    .setBandwidthMeter(this.bandwidthMeter)
                                                    .setTrackSelector(trackSelector)
                                                    .setLoadControl(loadControl)
                                                    .build()
                                                    .also { localPlayer ->
                                                        localPlayer.addListener(this)
                                                    }

                                            // Set before preparation, so playback starts, and
                                            // availability is reported, as soon as the source is
                                            // ready.
                                            player?.setVideoSurface(this.surface)
                                            player?.playWhenReady = true
                                            // Segments are fetched over HTTP with the player user
                                            // agent, and each transfer updates the shared
                                            // bandwidth meter.
                                            val mediaDataSourceFactory = DefaultDataSourceFactory(
                                                    context,
                                                    bandwidthMeter,
                                                    DefaultHttpDataSourceFactory(context.getString(R.string.player_user_agent), bandwidthMeter)
                                            )

                                            // The manifest is fetched once here; its bytes then
                                            // back the manifest data source, so the URI passed to
                                            // createMediaSource is read from memory rather than
                                            // downloaded again.
                                            subscriptions.add(Observable.create(ManifestAction<DashManifestResult>(manifestUrl, "")).observeOn(AndroidSchedulers.mainThread()).subscribeBy({ result: DashManifestResult ->
                                                val mediaSource = DefaultDashChunkSource.Factory(mediaDataSourceFactory)
                                                        .let { manifestDataSourceFactory ->
                                                            DashMediaSource.Factory(
                                                                    manifestDataSourceFactory,
                                                                    ByteArrayDataSourceFactory(result)
                                                            )
                                                        }
                                                        .apply { setDrmSessionManager(drmSessionManager) }
                                                        .createMediaSource(Uri.parse(manifestUrl))
                                                        .apply { addDrmEventListener(handler, drmEventListener!!) }

                                                // Prepares with position and state reset, then
                                                // starts 30 s into the stream.
                                                player?.prepare(mediaSource, true, true)
                                                player?.seekTo(30000L)

                                            }, {
                                                // On a failed manifest load the player built above
                                                // is left without a source.
                                                notifyVideoUnavailable(TvInputManager.VIDEO_UNAVAILABLE_REASON_UNKNOWN)
                                            }, {}))
                                        } else {
                                            notifyVideoUnavailable(TvInputManager.VIDEO_UNAVAILABLE_REASON_UNKNOWN)
                                        }

                                    }
                                },
                                { this.notifyVideoUnavailable(TvInputManager.VIDEO_UNAVAILABLE_REASON_UNKNOWN) },
                                {}
                        )
                )

            }

            return true
        }

        /**
         * Timeline, shuffle, repeat and caption events do not affect what the preview reports.
         */
        override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {

        }

        override fun onShuffleModeEnabledChanged(enabled: Boolean) {

        }

        override fun onRepeatModeChanged(repeatMode: Int) {

        }

        override fun onSetCaptionEnabled(enabled: Boolean) {

        }

        /**
         * DRM errors are reported the same way as playback errors.
         */
        override fun onDrmSessionManagerError(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, error: Exception) {
            notifyVideoUnavailable(TvInputManager.VIDEO_UNAVAILABLE_REASON_UNKNOWN)
        }

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {

        }

        /**
         * Loading is driven by onTune, so this asset is ignored.
         */
        override fun onAssetLoaded(asset: Asset?) {

        }

        override fun onAssetGone() {
            notifyVideoUnavailable(TvInputManager.VIDEO_UNAVAILABLE_REASON_UNKNOWN)
        }


        override fun onIsPlayingChanged(isPlaying: Boolean) {

        }

        override fun onLoadingChanged(isLoading: Boolean) {

        }

        override fun onPositionDiscontinuity(reason: Int) {

        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {

        }

        /**
         * Successful key events need no action; availability follows from the player reaching the
         * ready state.
         */
        override fun onDrmKeysLoaded(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {

        }

        override fun onDrmSessionReleased(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {

        }

        override fun onDrmKeysRestored(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {

        }

        override fun onDrmKeysRemoved(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {

        }

        override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {

        }

        override fun onSeekProcessed() {

        }

        override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {

        }
    }
}
