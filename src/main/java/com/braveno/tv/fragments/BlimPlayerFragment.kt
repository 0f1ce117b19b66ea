package com.braveno.tv.fragments

import android.content.Intent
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
import com.braveno.tv.activities.InitActivity
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.SubtitleView
import com.google.gson.Gson

/**
 * TV player screen, added by PlayerActivity and AssetPlayerFragment into the player container. It
 * plays the asset (or its trailer) through BlimPlayerCore on its own video surface, starting from
 * the given season and episode of a series.
 */
class BlimPlayerFragment : Fragment(), BlimPlayerCore.PlaybackCallback {

    var surfaceView: SurfaceView? = null
    var subtitleLayout: SubtitleView? = null
    var videoLayout: AspectRatioFrameLayout? = null
    var progressBarLoading: ProgressBar? = null

    lateinit var playerCore: BlimPlayerCore
    var trailer = false
    var isLive = false

    companion object {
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
        val series = playerCore.seriesAsset ?: return
        // A movie plays itself; a series plays the episode at the given indexes, when they are valid.
        if (series.category.equals("movie", true)) {
            playerCore.currentAsset = series
        } else {
            val season = series.seasons?.getOrNull(playerCore.seasonIndex)
            playerCore.currentSeason = season
            playerCore.currentEpisode = season?.episodes?.getOrNull(playerCore.episodeIndex)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = FrameLayout(context)
        val frame = AspectRatioFrameLayout(context)
        frame.id = R.id.video_frame
        val surface = SurfaceView(context)
        surface.id = R.id.videoSurface
        frame.addView(surface, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val subtitles = SubtitleView(context)
        subtitles.id = R.id.subtitleText
        frame.addView(subtitles, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        root.addView(frame, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER))
        val progress = ProgressBar(context)
        progress.id = R.id.progress_bar_player
        root.addView(progress, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        videoLayout = frame
        surfaceView = surface
        subtitleLayout = subtitles
        progressBarLoading = progress
        return root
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
        playerCore.player?.release()
        playerCore.player = null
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
        progressBarLoading?.visibility = View.GONE
    }

    override fun onAssetGone() {
        activity?.onBackPressed()
    }
}
