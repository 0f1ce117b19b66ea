package com.braveno.tv.fragments

import android.content.Intent
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import com.braveno.blimcore.utils.ImageUtils
import com.bumptech.glide.Glide
import android.view.KeyEvent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.braveno.R
import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.common.player.BlimPlayerCore
import com.braveno.blimcore.analytics.TextFormatter
import com.braveno.tv.activities.PlayerActivity
import com.braveno.tv.views.PlayerController
import com.braveno.blimcore.data.models.asset.Episode
import com.braveno.blimcore.data.models.asset.Season
import butterknife.ButterKnife
import app.playback.PlaybackExperienceLogger
import app.playback.PlaybackListener
import app.tv.screens.PaymentErrorFragment
import app.tv.screens.PlayerErrorRunnable
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.video.VideoListener
import com.braveno.tv.activities.InitActivity
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.SubtitleView
import com.google.gson.Gson

/**
 * TV player screen, added by PlayerActivity and AssetPlayerFragment into the player container. It
 * plays the asset (or its trailer) through BlimPlayerCore on its own video surface, starting from
 * the given season and episode of a series.
 */
class BlimPlayerFragment : Fragment(), BlimPlayerCore.PlaybackCallback, Player.EventListener, VideoListener, PlayerActivity.KeyListener,
    PlayerController.PlayerListener {

    @JvmField var surfaceView: SurfaceView? = null
    @JvmField var subtitleLayout: SubtitleView? = null
    @JvmField var videoLayout: AspectRatioFrameLayout? = null
    @JvmField var progressBarLoading: ProgressBar? = null
    @JvmField var playerController: PlayerController? = null

    lateinit var playerCore: BlimPlayerCore
    var trailer = false
    var isLive = false
    var mediaSession: MediaSessionCompat? = null
    var sessionCallback: PlayerMediaSessionCallback? = null
    var playbackListener: PlaybackListener? = null
    /** Whether the player was playing when the remote last asked it to pause or play. */
    var focusResumed = false
    var resumeOnFocus = false
    var streamExpired = false
    var needsPrepare = true
    var retryCount = 0

    companion object {
        /** Where payment is not allowed, the player gives way to the payment error screen. */
        @JvmStatic
        fun showNextFragment(fragment: BlimPlayerFragment) {
            fragment.parentFragmentManager.beginTransaction()
                .replace(R.id.layout_fragment_container, PaymentErrorFragment(), PaymentErrorFragment::class.java.simpleName)
                .commit()
        }

        /**
         * The asset travels as JSON in the arguments. startPosition is the live flag: live content
         * starts at the live edge instead of a resume point.
         */
        @JvmStatic
        fun newInstance(asset: Asset?, trailer: Boolean, currentEpisodeIndex: Int, currentSeasonIndex: Int, startPosition: Boolean): BlimPlayerFragment {
            val fragment = BlimPlayerFragment()
            val args = Bundle()
            args.putString("asset", Gson().toJson(asset))
            args.putBoolean("trailer", trailer)
            args.putInt("currentEpisodeIndex", currentEpisodeIndex)
            args.putInt("currentSeasonIndex", currentSeasonIndex)
            args.putBoolean("isLive", startPosition)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        playerCore = BlimPlayerCore(requireContext(), this)
        arguments?.let { args ->
            trailer = args.getBoolean("trailer", false)
            isLive = args.getBoolean("isLive", false)
            playerCore.seriesAsset = Gson().fromJson(args.getString("asset"), Asset::class.java)
            playerCore.episodeIndex = args.getInt("currentEpisodeIndex", -1)
            playerCore.seasonIndex = args.getInt("currentSeasonIndex", -1)
        }
        // The stream's data source, as the phone's player prepares it (online, or the cache when offline).
        playerCore.prepareDataSource(true)
        val series = playerCore.seriesAsset ?: return
        // A movie plays itself; a series plays the episode at the given indexes, when they are valid.
        if (series.category.equals("movie", true)) {
            playerCore.currentAsset = series
        } else {
            // Without valid indexes (a series not started yet) the first episode of the first season plays.
            val season = series.seasons?.getOrNull(playerCore.seasonIndex) ?: series.seasons?.firstOrNull()
            playerCore.currentSeason = season
            playerCore.currentEpisode = season?.episodes?.getOrNull(playerCore.episodeIndex) ?: season?.episodes?.firstOrNull()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.tv_fragment_player, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val callback = PlayerMediaSessionCallback(requireContext(), this)
        sessionCallback = callback
        mediaSession = MediaSessionCompat(requireContext(), "BlimPlayerFragment").apply {
            setCallback(callback)
            isActive = true
        }
        (activity as? PlayerActivity)?.keyListener = this
        childFragmentManager.beginTransaction().add(R.id.episodeFragment, PlayerEpisodeSelectionFragment()).commitNow()
        playerController?.let { controller ->
            controller.setFragmentManager(childFragmentManager)
            controller.setPlayerControllerListener(this)
        }
        startPlayback()
    }

    /** The remote's media keys reach the media session's callback, as Android hands them to the active session. */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?) {
        val callback = sessionCallback ?: return
        val controller = playerController
        if (controller != null && controller.visibility != View.VISIBLE && keyCode in KeyEvent.KEYCODE_DPAD_UP..KeyEvent.KEYCODE_DPAD_CENTER) {
            controller.showControls(true)
            return
        }
        when (keyCode) {
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ->
                if (playerCore.player?.playWhenReady == true) callback.onPause() else callback.onPlay()
            KeyEvent.KEYCODE_MEDIA_PLAY -> callback.onPlay()
            KeyEvent.KEYCODE_MEDIA_PAUSE -> callback.onPause()
            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> callback.onFastForward()
            KeyEvent.KEYCODE_MEDIA_REWIND -> callback.onRewind()
            KeyEvent.KEYCODE_MEDIA_NEXT -> callback.onSkipToNext()
            KeyEvent.KEYCODE_MEDIA_PREVIOUS -> callback.onSkipToPrevious()
            KeyEvent.KEYCODE_MEDIA_STOP -> callback.onStop()
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?) {}

    /** Loads the episode first when only the series is known; then prepares the player and plays. */
    fun startPlayback() {
        retryCount = 0
        prepareAndPlay(true)
    }

    fun prepareAndPlay(play: Boolean) {
        // An asset or a retry that arrives after the player has closed starts no player.
        if (!isAdded) return
        val core = playerCore
        if (core.currentAsset == null) {
            core.loadAssetForEpisode()
            return
        }
        progressBarLoading?.visibility = View.VISIBLE
        if (core.currentSeason != null && core.currentEpisode != null) core.updateEpisodeNeighbors()
        if (core.player == null) {
            core.initBandwidthMeter()
            playbackListener = PlaybackListener(core.bandwidthMeter, PlaybackExperienceLogger.create(isLive, core.currentAsset))
            core.initializePlayer(playbackListener, surfaceView, play, subtitleLayout, this, this)
            needsPrepare = true
            playerController?.let { controller ->
                controller.setTrackSelector(core.bandwidthMeter)
                controller.setContent(core.seriesAsset, core.currentEpisode, core.currentSeason)
                controller.setupControls()
                controller.onPlaybackStarted(true)
            }
            showNowPlaying()
        }
        core.player?.playWhenReady = play
        if (needsPrepare) {
            needsPrepare = false
            core.prepareMediaSource(isLive, playbackListener, (core.currentAsset?.view?.position ?: 0) * 1000)
        }
    }

    fun releasePlayer() {
        playerCore.player?.release()
        playerCore.player = null
        needsPrepare = true
    }

    fun stopPlayback() {
        releasePlayer()
        activity?.onBackPressed()
    }

    fun playNextEpisode() {
        releasePlayer()
        playerCore.playNextEpisode()
    }

    fun playPreviousEpisode() {
        releasePlayer()
        playerCore.playPreviousEpisode()
    }

    fun seekForward(millis: Long) {
        playerCore.player?.let { it.seekTo(it.currentPosition + millis) }
    }

    fun seekBackward(millis: Long) {
        playerCore.player?.let { it.seekTo(Math.max(0, it.currentPosition + millis)) }
    }

    fun resumePlayback() {
        focusResumed = true
        playerController?.playIconVisible = false
        resumePlayer()
    }

    fun pausePlayback() {
        focusResumed = false
        playerController?.showPlayIcon()
        pausePlayer()
    }

    fun handleAmazonPlaybackToggle() {
        if (playerCore.player?.playWhenReady == true) pausePlayback() else resumePlayback()
    }

    fun onPlaybackPaused() {
        progressBarLoading?.visibility = View.GONE
        pausePlayer()
    }

    fun bindContentIntent(session: MediaSessionCompat) {
        val intent = Intent(context, PlayerActivity::class.java).putExtra("assetFromNowPlayingCard", "assetKeyId")
        session.setSessionActivity(android.app.PendingIntent.getActivity(context, 0, intent, android.app.PendingIntent.FLAG_IMMUTABLE))
    }

    /** The account is checked first (PlayerUserCallback); with the account in order the error and its retries follow. */
    override fun onPlayerError(error: ExoPlaybackException) {
        val player = playerCore.player ?: return
        UserManager().retrieveAccountInfo(PlayerUserCallback(player, this, error))
    }

    fun showDecoderError(error: ExoPlaybackException?) {
        val message = TextFormatter.addAppVersion(R.string.player_position_decoder_issue, context)
        view?.post(PlayerErrorRunnable(this, error, message))
    }

    // PlayerController.PlayerListener: the controls' seek speeds, progress, episode choice and play/pause button
    override fun onSeekForward(speed: Long) = seekForward(speed)

    override fun onSeekBackward(speed: Long) = seekBackward(speed)

    override fun getCurrentPosition(): Long = playerCore.player?.currentPosition ?: 0L

    override fun getDuration(): Long = playerCore.player?.duration?.takeIf { it > 0 } ?: 0L

    override fun onProgress(position: Long, duration: Long) {}

    /** An episode chosen in the controls' episode row plays in place of the current one. */
    override fun onEpisodeSelected(episodeSelected: Episode?, season: Season?) {
        episodeSelected ?: return
        // The controls leave the episode row for the title, where the episode being played shows.
        playerController?.takeIf { it.inEpisodeSelection }?.toggleControls()
        releasePlayer()
        playerCore.currentSeason = season
        playerCore.currentEpisode = episodeSelected
        playerCore.currentAsset = null
        startPlayback()
    }

    override fun onPlaybackEnded() {
        if (playerCore.player?.playWhenReady == true) sessionCallback?.onPause() else sessionCallback?.onPlay()
    }

    /** The now-playing card: the title (or the episode and its series) on the media session, then its poster (ArtworkTarget). */
    fun showNowPlaying() {
        val session = mediaSession ?: return
        val series = playerCore.seriesAsset ?: return
        val episode = playerCore.currentEpisode
        val title = episode?.titleEditorial ?: series.titleEditorial ?: ""
        val subtitle = if (episode == null) series.genre?.title ?: "" else series.titleEditorial ?: ""
        val metadata = MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title)
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, subtitle)
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, subtitle)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, series.synopsisShort ?: "")
        session.setMetadata(metadata.build())
        val picture = ImageUtils.getPicture(series.pictures, getString(R.string.IMAGE_PROFILE_PORTRAIT_DENSITY_HDPI), true)
        val appContext = context?.applicationContext
        if (picture != null && appContext != null) {
            Glide.with(appContext).asBitmap().load(picture).into(ArtworkTarget(metadata, session, 320, 480, this))
        } else {
            bindContentIntent(session)
        }
    }

    fun s0() = parentFragmentManager

    fun z0(id: Int) = getString(id)

    /**
     * The stream's tracks go to the controller, whose audio and subtitle buttons switch among them: each a pair of its
     * language and its place (group, track); the subtitles' entry 0 is the off option, as on the phone.
     */
    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
        val controller = playerController ?: return
        // While the stream is prepared again (a licence retry) it reports no tracks: keep those it had.
        if (trackGroups.length == 0) return
        controller.trackSettings = trackGroups
        controller.audioTracks = ArrayList()
        controller.subtitleTracks = arrayListOf(android.util.Pair.create(getString(R.string.player_subtitles_off), 0))
        for (groupIndex in 0 until trackGroups.length) {
            val group = trackGroups[groupIndex]
            for (trackIndex in 0 until group.length) {
                val format = group.getFormat(trackIndex)
                val track = android.util.Pair.create(format.language, android.util.Pair.create(groupIndex, trackIndex))
                if (MimeTypes.isAudio(format.sampleMimeType)) controller.audioTracks?.add(track)
                if (MimeTypes.isText(format.sampleMimeType)) controller.subtitleTracks?.add(track)
            }
        }
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if (playbackState == Player.STATE_READY) progressBarLoading?.visibility = View.GONE
    }

    /**
     * Continues playback of the current player, if there is one.
     */
    fun resumePlayer() {
        playerCore.player?.playWhenReady = true
    }

    /**
     * Pauses the current player, if there is one; the position is kept.
     */
    fun pausePlayer() {
        playerCore.player?.playWhenReady = false
    }

    override fun onPause() {
        super.onPause()
        pausePlayer()
    }

    override fun onDestroy() {
        (activity as? PlayerActivity)?.let { if (it.keyListener === this) it.keyListener = null }
        mediaSession?.release()
        releasePlayer()
        playerCore.compositeSubscription.unsubscribe()
        super.onDestroy()
    }

    override fun onAccessDenied() {
        pausePlayer()
        activity?.onBackPressed()
    }

    /**
     * The session no longer has a subscription: the user is signed out and the app starts over.
     */
    override fun onSubscriptionRequired() {
        context?.applicationContext?.let { appContext ->
            UserManager().deleteUser(appContext)
            val intent = Intent(appContext, InitActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            appContext.startActivity(intent)
        }
        activity?.finish()
    }

    override fun onPlaybackStopped() {
        progressBarLoading?.visibility = View.GONE
        activity?.onBackPressed()
    }

    override fun onAssetLoaded(asset: Asset) {
        playerCore.currentAsset = asset
        prepareAndPlay(true)
    }

    override fun onAssetGone() {
        activity?.onBackPressed()
    }
}

/** The names the player's callbacks read on the core. */
val BlimPlayerCore.isLastEpisode get() = atSeriesEnd
val BlimPlayerCore.isFirstEpisode get() = atSeriesStart
val BlimPlayerCore.selectedAsset: Asset? get() = seriesAsset
fun BlimPlayerCore.seekTo(adjust: Boolean, position: Long, relative: Boolean) { player?.seekTo(position) }
