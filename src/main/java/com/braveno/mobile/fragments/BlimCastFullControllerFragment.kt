/*
 * Shows a full-screen remote control for the active cast session, with artwork, title, a progress
 * bar, volume, play/pause, a 15-second rewind and track selection. Receiver messages arrive as
 * strings on CastMessageHandler.messages, are parsed to JSON and go to handleCastMessage, which
 * updates playbackState, the seek bars and, through loadAssetFromMessage, castAsset,
 * updateCcVisibility and updateAssetViews. User actions go the other way through
 * CastSessionManager (seekTo, status requests, remoteMediaClient play/pause) and through the
 * session's volume. castAsset, playbackState, isEpg and hasAsset are the state shared by these
 * paths. onCreate sets up castContext before onViewCreated reads it, and onDestroy and onDetach
 * undo the listeners and subscriptions registered earlier.
 */
package com.braveno.mobile.fragments

import com.jakewharton.rxbinding.view.RxView

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.jakewharton.rxbinding.widget.RxSeekBar
import com.jakewharton.rxbinding.widget.SeekBarProgressChangeEvent
import com.jakewharton.rxbinding.widget.SeekBarStopChangeEvent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import butterknife.BindView
import butterknife.ButterKnife
import app.cast.CastMessageHandler
import app.cast.CastSessionManager
import com.braveno.R
import com.braveno.blimcore.data.managers.TrackingManager
import com.braveno.mobile.activities.MainActivity
import com.braveno.mobile.cast.BlimMediaRouteButton
import com.braveno.mobile.cast.castasset.CastAsset
import com.bumptech.glide.Glide
import com.google.gson.JsonParseException
import app.callbacks3.CastControllerDismissListener
import app.ads2.BlurTransformation
import org.json.JSONException
import org.json.JSONObject
import tracks.TrackOption
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.common.internal.Preconditions

class BlimCastFullControllerFragment : Fragment() {

    @BindView(R.id.image_cast_full_asset)
    lateinit var imageViewAsset: ImageView
    @BindView(R.id.imageView_blurred_background)
    lateinit var imageView_blurred_background: ImageView
    @BindView(R.id.image_cc)
    lateinit var imageViewCC: ImageView
    @BindView(R.id.image_button_close)
    lateinit var imageViewClose: ImageView
    @BindView(R.id.image_play_pause)
    lateinit var imageViewPlayPause: ImageView
    @BindView(R.id.image_rewind_15)
    lateinit var imageViewRewind: ImageView
    @BindView(R.id.text_actual_time)
    lateinit var textViewActualTime: TextView
    @BindView(R.id.text_subtitle)
    lateinit var textViewSubtitle: TextView
    @BindView(R.id.text_title)
    lateinit var textViewTitle: TextView
    @BindView(R.id.text_total_time)
    lateinit var textViewTotalTime: TextView
    @BindView(R.id.seekbar_volume)
    lateinit var seekBarVolume: SeekBar
    @BindView(R.id.seekbar_progress)
    lateinit var seekBarProgress: SeekBar
    @BindView(R.id.progress_bar_full)
    lateinit var progressBarLoading: ProgressBar
    @BindView(R.id.media_route_button)
    lateinit var mediaRouteButton: BlimMediaRouteButton

    /**
     * A null value means no asset is shown. The field is filled by the caller before the view
     * exists, or parsed from a receiver message in loadAssetFromMessage. clearAsset sets it back
     * to null.
     */
    @JvmField var castAsset: CastAsset? = null
    private var backStackListener: FragmentManager.OnBackStackChangedListener? = null

    /**
     * Created only in the "disconnectedByPeer" branch of handleCastMessage; once it is non-null, a
     * later message of that type builds no second dialog.
     */
    private var dialog: AlertDialog? = null
    /**
     * While false, "disconnectedByPeer" takes the dialog branch; while true, it only clears and
     * leaves if hasAsset is set.
     */
    private var peerDisconnectHandled = false
    /**
     * Set to true when a message carries a non-empty "asset" or "epg" object. clearAsset does not
     * reset it.
     */
    private var hasAsset = false

    private var castContext: CastContext? = null
    private var castStateListener: CastStateListener? = null

    private var isTablet = false
    /**
     * Only the cast state listener writes this, and only ever to true; onResume then clears the
     * asset and finishes the host activity.
     */
    private var isNotConnected = false

    /**
     * loadAssetFromMessage resets this to false on every call and sets it to true only when the
     * content came under the "epg" key. updateAssetViews then uses a plain background color
     * instead of a blurred image.
     */
    @JvmField var isEpg = false
    @JvmField var launchedFromApp = false

    /**
     * Holds the Rx subscriptions added in onViewCreated and is unsubscribed once, in onDestroy.
     */
    val subscriptions: rx.subscriptions.CompositeSubscription = rx.subscriptions.CompositeSubscription()
    /**
     * Starts as BUFFERING, so a play/pause tap before any receiver message sends play rather than
     * pause.
     */
    var playbackState = BlimCastMiniPlayerFragment.PlaybackState.BUFFERING

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // TrackingManager.getInstance() may return null; the elvis operator falls back to false,
        // so phone layout behavior is the default.
        run { TrackingManager.getInstance()?.isTablet ?: false }!!.let { isTablet = it }
        try {
            // A RuntimeException here leaves castContext null, and every later castContext?. call
            // then does nothing.
            castContext = CastContext.getSharedInstance(activity!!)
        } catch (rtException: RuntimeException) {
            rtException.printStackTrace()
        }

        castStateListener = object : CastStateListener {
            override fun onCastStateChanged(state: Int) {
                // 2: not connected
                if (state == 2) {
                    isNotConnected = true
                }
            }
        }
        // Registered here and removed in onDetach, so the listener does not outlive the fragment's
        // attachment.
        castContext?.addCastStateListener(castStateListener)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_blim_cast_full_controller, container, false)
        ButterKnife.bind(this, view)

        return view
    }

    override fun onDestroy() {
        // Once a CompositeSubscription is unsubscribed, anything added to it later is unsubscribed
        // at once, so this belongs at the end of the fragment's life.
        subscriptions.unsubscribe()

        // Removes the listener added at the end of onViewCreated, so the activity's
        // FragmentManager stops calling back into a destroyed fragment.
        if (backStackListener != null && activity != null) {
            val fm = activity!!.supportFragmentManager
            if (fm != null) {
                run {
                    val stackChangedListeners = fm
                    stackChangedListeners.removeOnBackStackChangedListener(backStackListener!!)
                }
            }
        }

        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        castContext?.removeCastStateListener(castStateListener)
    }

    override fun onResume() {
        super.onResume()

        // If a "not connected" cast state arrived while the fragment was paused, the screen
        // closes. Otherwise the namespace is announced again and a status request is sent; the
        // receiver's "status" reply then refreshes the state and asset through handleCastMessage.
        if (isNotConnected) {
            clearAsset()
            activity!!.finish()
        } else {
            CastSessionManager.sendNamespace()
            CastSessionManager.sendMessage("{\"command\":\"status\",\"value\": true}")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        mediaRouteButton.setActivity(activity)
        // setUpMediaRouteButton can throw IllegalArgumentException; it is logged and the button is
        // left unconfigured.
        try {
            CastButtonFactory.setUpMediaRouteButton(context, mediaRouteButton)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }

        // When the caller supplied castAsset before the view existed, it is drawn at once instead
        // of waiting for the receiver's reply.
        if (castAsset != null) {
            updateAssetViews()
            CastSessionManager.sendMessage("{\"command\":\"status\",\"value\": true}")
        }

        // Falls back to the cast context's current session. If there is still none, the screen is
        // closed and no controls are wired for volume.
        if (CastSessionManager.currentSession == null) {
            CastSessionManager.setSession(castContext?.sessionManager?.currentCastSession)
        }

        if (CastSessionManager.currentSession == null) {
            activity?.onBackPressed()
        } else {
            // Session volume is 0.0–1.0 and the bar is 0–100, e.g. 0.35 becomes 35.
            seekBarVolume.setMax(100)
            try {
                val session = CastSessionManager.currentSession
                var volume = 0.0
                if (session != null) {
                    // checkMainThread throws IllegalStateException off the main thread; the catch
                    // below logs it and leaves the screen.
                    Preconditions.checkMainThread("Must be called from the main thread.")
                    val sessionImpl = session
                    if (sessionImpl != null) {
                        val castClient = sessionImpl
                        if (castClient != null) {
                            val mediaChannel = castClient
                            volume = mediaChannel.volume
                        }
                    }
                }
                seekBarVolume.progress = (volume * 100).toInt()
                RxSeekBar.changeEvents(seekBarVolume)
                        .subscribe({ seekBarEvent ->
                            if (seekBarEvent is SeekBarStopChangeEvent) {
                                Log.d("Volume", seekBarVolume.progress.toString())
                                val volume = (seekBarVolume.progress.toFloat() / 100.0)
                                        .toFloat()
                                val currentSession = CastSessionManager.currentSession
                                if (currentSession != null) {
                                    val level = volume.toDouble()
                                    Preconditions.checkMainThread("Must be called from the main thread.")
                                    val sessionImpl = currentSession
                                    if (sessionImpl != null) {
                                        val castClient = sessionImpl
                                        if (castClient != null) {
                                            val mediaChannel = castClient
                                            if (level.isInfinite() || level.isNaN()) {
                                                throw IllegalArgumentException("Volume cannot be $level")
                                            }
                                            mediaChannel.setVolume(level)
                                        }
                                    }
                                }
                            }
                        })
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                activity!!.onBackPressed()
            }

        }

        // Each receiver message is parsed and dispatched. Malformed JSON is logged and dropped,
        // stream errors are ignored, and completion of the stream clears the asset and leaves the
        // screen.
        subscriptions.add(CastMessageHandler.messages.subscribe({ s ->
            try {
                val jsonObject = JSONObject(s)
                handleCastMessage(this, jsonObject)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }, { throwable -> }, {
            clearAsset()
            activity!!.onBackPressed()
        }))

        // The state is matched against "Ended" in any case. When the asset id is known,
        // MainActivity is relaunched with the playbackShortCut, isFromChromecastDisconnection and
        // assetId extras before the asset is cleared and the screen closed.
        subscriptions.add(CastSessionManager.stateEvents.subscribe({ state ->
                if (state.equals(
                        "Ended",
                        ignoreCase = true)) {
                    if (castAsset != null && castAsset!!.asset != null && castAsset!!.asset!!.id != null) {
                        val assetId = castAsset!!.asset!!.id!!.toInt()
                        val cl = Bundle()
                        cl.putBoolean("playbackShortCut", true)
                        cl.putBoolean("isFromChromecastDisconnection", true)
                        cl.putInt("assetId", assetId)
                        val i = Intent(context, MainActivity::class.java)
                        i.putExtras(cl)
                        // FLAG_ACTIVITY_NEW_TASK is required because the intent is started from
                        // the application context, not from an activity.
                        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                        if (context != null && context!!.applicationContext != null) {
                            context!!.applicationContext.startActivity(i)
                        }
                    }
                    clearAsset()
                    activity!!.onBackPressed()
                }
            }, { throwable -> }, { activity!!.onBackPressed() }))

        subscriptions.add(RxView.clicks(this.imageViewPlayPause)
                .subscribe({
                    // PLAYING sends pause; PAUSED or BUFFERING sends play; any other state does
                    // nothing. If remoteMediaClient is null the tap has no effect.
                    when (playbackState) {
                        BlimCastMiniPlayerFragment.PlaybackState.PLAYING -> CastSessionManager.remoteMediaClient?.pause()
                        BlimCastMiniPlayerFragment.PlaybackState.PAUSED, BlimCastMiniPlayerFragment.PlaybackState.BUFFERING -> CastSessionManager.remoteMediaClient?.play()
                        else -> {}
                    }
                }))

        subscriptions.add(RxView.clicks(this.imageViewClose)
                .subscribe({ activity!!.onBackPressed() }))

        subscriptions.add(RxView.clicks(this.imageViewRewind)
                .subscribe({
                    // The bar holds milliseconds while seekTo receives whole seconds. For example,
                    // progress 73400 becomes 73 − 15 = 58, so seekTo(58) is sent and the bar is
                    // set to 58000. Progress 9000 would give −6, which is clamped to 0.
                    var progress = ((seekBarProgress.progress.toDouble() * 0.001).toInt()) - 15
                    if (progress <= 0) {
                        progress = 0
                    }
                    CastSessionManager.seekTo(progress.toLong())
                    seekBarProgress.progress = progress * 1000
                    // The labels update right away instead of waiting for the next timeUpdate
                    // message.
                    updateTimeLabels(seekBarProgress.progress.toFloat(), seekBarProgress.max.toFloat())
                }))

        subscriptions.add(RxView.clicks(this.imageViewCC)
                .subscribe({
                    if (castAsset != null) {
                        // Phones add a slide-up fragment to the activity_cast_controller container
                        // with a back stack entry, which backStackListener later observes. Tablets
                        // show a dialog fragment instead.
                        if (!isTablet) {
                            val fragment = BlimCastTrackSelectionFragment()
                            fragment.castAsset = castAsset!!
                            if (activity != null) {
                                val fm = activity!!.supportFragmentManager
                                if (fm != null) {
                                    val transaction = fm.beginTransaction()
                                    transaction.setCustomAnimations(R.anim.slide_up_from_bottom,
                                            R.anim.slide_null,
                                            R.anim.slide_null,
                                            R.anim.slide_down_to_bottom)
                                    transaction.add(R.id.activity_cast_controller,
                                            fragment,
                                            "BlimCastTrackSelectionFragment")
                                    transaction.addToBackStack("BlimCastTrackSelectionFragment")
                                    transaction.commit()
                                }
                            }
                        } else {
                            val fragment = BlimCastTrackSelectionDialogFragment()
                            fragment.castAsset = castAsset!!
                            fragment.show(activity!!.supportFragmentManager, "BlimCastTrackSelectionDialogFragment")
                        }
                    }
                }))

        // The bar holds milliseconds. On release the value is cut to whole seconds for seekTo,
        // e.g. 125730 becomes 125. While the user drags, only the labels change. Progress set from
        // code, as in timeUpdate, has fromUser false and is ignored here.
        RxSeekBar.changeEvents(seekBarProgress)
                .subscribe({ seekBarEvent ->
                    if (seekBarEvent is SeekBarStopChangeEvent) {
                        val currentTime = (seekBarProgress.progress.toDouble() * 0.001).toInt()
                        CastSessionManager.seekTo(currentTime.toLong())
                    } else if (seekBarEvent is SeekBarProgressChangeEvent) {
                        if (seekBarEvent.fromUser()) {
                            updateTimeLabels(seekBarEvent.progress().toFloat(), seekBarProgress.max.toFloat())
                        }
                    }
                })


        // when only the controller is left in the back stack, ask the receiver
        // for its current status again
        backStackListener = object : FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
                var fm: androidx.fragment.app.FragmentManager? = null
                try {
                    fm = activity?.supportFragmentManager
                    if (fm == null) return
                    if (fm.backStackEntryCount == 1) {
                        CastSessionManager
                                        .sendMessage("{\"command\":\"status\",\"value\": true}")
                    }
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }

            }
        }
        activity?.supportFragmentManager?.addOnBackStackChangedListener(backStackListener!!)

        // The controls start disabled; updateAssetViews enables them again when it runs with a
        // non-null asset.
        imageViewCC.isEnabled = false
        imageViewPlayPause.isEnabled = false
        imageViewRewind.isEnabled = false
    }

    /**
     * Each list starts with a header entry, and the subtitle list also has a "none" entry, so a
     * size above 2 means real choices exist. Subtitles reach 3 when a Spanish track is present.
     * Audio reaches 3 only when both the en and es tracks are present; a single audio track gives
     * 2 and shows nothing. The lists are only counted.
     */
    private fun updateCcVisibility() {

        val audioTracks = java.util.ArrayList<TrackOption>()
        val subsTracks = java.util.ArrayList<TrackOption>()

        subsTracks.add(TrackOption("Subtítulos", "Subtítulos"))
        subsTracks.add(TrackOption("", "Ninguno"))

        if (!castAsset?.video?.textTracks?.es.isNullOrEmpty())
            subsTracks.add(TrackOption("es", castAsset!!.video!!.textTracks!!.es!!))

        audioTracks.add(TrackOption("Audio", "Audio"))
        if (castAsset?.video != null) {
            if (castAsset?.video?.audioTracks != null) {
                if (!castAsset?.video?.audioTracks?.en.isNullOrEmpty())
                    audioTracks.add(TrackOption("en", castAsset?.video?.audioTracks?.en!!))
                if (!castAsset?.video?.audioTracks?.es.isNullOrEmpty())
                    audioTracks.add(TrackOption("es", castAsset?.video?.audioTracks?.es!!))
            }
        }

        if (audioTracks.size > 2 || subsTracks.size > 2) {
            imageViewCC.visibility = View.VISIBLE
        } else {
            imageViewCC.visibility = View.GONE
        }
    }

    /**
     * Requires an attached context because of context!!. hasAsset, isEpg and playbackState are
     * left unchanged.
     */
    private fun clearAsset() {
        castAsset = null
        progressBarLoading.visibility = View.GONE
        this.imageViewAsset.setImageDrawable(context!!.getDrawable(R.drawable.background_asset_placeholder))
        this.textViewTitle.text = ""
        this.textViewSubtitle.text = ""
    }

    /**
     * Adds a leading zero to single-digit values, e.g. 5 gives "05" and 12 stays "12".
     */
    private fun padTime(time: Int): String {
        return (if (time <= 9) "0" else "") + time
    }

    /**
     * Takes milliseconds. For example, 3725000 ms is 3725 s, which gives hours 1, minutes 2 and
     * seconds 5, so the result is "1:02:05". Hours are not padded.
     */
    private fun formatTime(time: Long): String {
        val seconds = (time / 1000).toInt()
        val secs = seconds % 60
        val mins = seconds / 60 % 60
        val hours = seconds / 3600

        return "$hours:${padTime(mins)}:${padTime(secs)}"
    }

    /**
     * "asset" takes precedence over "epg". An epg object is moved under the "asset" key of the
     * same msg, changing the caller's object, so one CastAsset mapping serves both. If Gson
     * parsing fails, castAsset keeps its previous value but the views are still refreshed. A
     * message with neither key only resets isEpg.
     */
    private fun loadAssetFromMessage(msg: JSONObject) {
        try {
            isEpg = false
            if (msg.has("asset") &&
                    msg.get("asset") != null &&
                    (msg.get("asset") as JSONObject).length() != 0) {
                try {
                    hasAsset = true
                    castAsset = com.google.gson.Gson().fromJson(msg.toString(), CastAsset::class.java)
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                }

                // updateCcVisibility runs first, so updateAssetViews can still hide the CC button
                // for live events afterwards.
                updateCcVisibility()
                updateAssetViews()
            } else if (msg.has("epg") && msg.get("epg") != null && (msg.get("epg") as JSONObject).length() != 0) {
                try {
                    hasAsset = true
                    msg.put("asset", msg.remove("epg"))
                    castAsset = com.google.gson.Gson().fromJson(msg.toString(), CastAsset::class.java)
                    isEpg = true
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                }
                updateCcVisibility()
                updateAssetViews()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    private fun updateAssetViews() {
        // isAdded guards against receiver messages that arrive while the fragment is detached,
        // because the code below needs context and resources.
        if (castAsset != null && isAdded) {

            imageViewCC.isEnabled = true
            imageViewPlayPause.isEnabled = true
            imageViewRewind.isEnabled = true

            // The resource is either a URL string or a drawable id; Glide's load accepts both.
            val resource = when {
                this.castAsset?.asset?.pictures?.landscape?.vgaLandscape?.url != null -> this.castAsset?.asset?.pictures?.landscape?.vgaLandscape?.url
                else -> R.drawable.background_asset_placeholder
            }

            progressBarLoading.visibility = View.VISIBLE

            val context = context
            if (context != null) {
                val requestBuilder = Glide.with(context).asBitmap()
                requestBuilder.load(resource)
                requestBuilder
                        .apply(com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.background_asset_placeholder).fitCenter())
                        .into(imageViewAsset)
            }

            val title = when {
                this.castAsset?.asset?.title != null -> this.castAsset?.asset?.title
                else -> ""
            }

            textViewSubtitle.text = title


            // The title line names the receiver device, and the asset's own title goes in the
            // subtitle line. Both fall back to an empty string.
            textViewTitle.text = String.format("Transmitiendo en %s",
                                               CastSessionManager
                                                       .currentSession?.castDevice?.friendlyName
                                                               ?: ""
            )

            // Live events hide the transport controls. The non-live branch does not restore
            // imageViewCC, whose visibility stays as updateCcVisibility set it.
            if (castAsset?.asset?.isLiveEvent == true) {
                imageViewPlayPause.visibility = View.GONE
                imageViewCC.visibility = View.GONE
                imageViewRewind.visibility = View.GONE
                seekBarProgress.visibility = View.GONE
                textViewActualTime.visibility = View.GONE
                textViewTotalTime.visibility = View.GONE
            } else {
                imageViewPlayPause.visibility = View.VISIBLE
                imageViewRewind.visibility = View.VISIBLE
                seekBarProgress.visibility = View.VISIBLE
                textViewActualTime.visibility = View.VISIBLE
                textViewTotalTime.visibility = View.VISIBLE
            }

            // Tablets blur the landscape image and phones the portrait one; with no image URL the
            // background stays as it was. EPG content clears the image and uses the theme's
            // background color.
            if (!isEpg) {
                val blurredBackgroundUrl: String?
                if (isTablet) {
                    blurredBackgroundUrl = if (this.castAsset?.asset?.pictures?.landscape?.vgaLandscape?.url != null)
                        this.castAsset?.asset?.pictures?.landscape?.vgaLandscape?.url
                    else null
                } else if (this.castAsset?.asset?.pictures?.portrait?.vgaPortrait?.url != null) {
                    blurredBackgroundUrl = this.castAsset?.asset?.pictures?.portrait?.vgaPortrait?.url
                } else {
                    blurredBackgroundUrl = null
                }
                if (blurredBackgroundUrl != null && context != null && context!!.applicationContext != null) {

                    val applicationContext = context!!.applicationContext

                    val requestBuilder = Glide.with(applicationContext).asBitmap()
                    requestBuilder.load(blurredBackgroundUrl)
                    requestBuilder
                            .apply(com.bumptech.glide.request.RequestOptions().transform(BlurTransformation(applicationContext))).into(this.imageView_blurred_background)
                }
            } else {
                this.imageView_blurred_background.setImageDrawable(null)
                val resources = resources
                // getColor with a Theme argument exists from API 23 (M); older versions need the
                // deprecated single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    this.imageView_blurred_background.setBackgroundColor(resources.getColor(R.color.colorBackground, null))
                } else {
                    @Suppress("DEPRECATION")
                    this.imageView_blurred_background.setBackgroundColor(resources.getColor(R.color.colorBackground))
                }
            }
        }
    }


    /**
     * PLAYING hides the loading spinner. PAUSED only changes the icon. BUFFERING shows the spinner
     * only for a known asset that is not a live event.
     */
    private fun updatePlayPauseIcon() {
        when (this.playbackState) {
            BlimCastMiniPlayerFragment.PlaybackState.PLAYING -> {
                progressBarLoading.visibility = View.GONE
                imageViewPlayPause.setImageResource(R.drawable.ic_player_pause_v2)
            }
            BlimCastMiniPlayerFragment.PlaybackState.PAUSED -> imageViewPlayPause.setImageResource(R.drawable.ic_player_play_v2)
            BlimCastMiniPlayerFragment.PlaybackState.BUFFERING -> {
                if (castAsset?.asset != null && !castAsset!!.asset!!.isLiveEvent) {
                    imageViewPlayPause.visibility = View.VISIBLE
                    progressBarLoading.visibility = View.VISIBLE
                }
            }
            else -> {
            }
        }
    }

    companion object {

        const val DEFAULT_INDEX = 0

        /**
         * Dispatches on the "type" field. A missing key or wrong value type throws a
         * JSONException, which is logged, and the rest of that message is skipped. Unknown types
         * are ignored.
         */
        fun handleCastMessage(controller: BlimCastFullControllerFragment, msg: JSONObject) {
            try {
                val type = msg.getString("type")
                when (type) {
                    "volume" -> {
                        // The receiver's 0.0–1.0 volume maps to the 0–100 bar, e.g. 0.8 becomes
                        // 80.
                        val seekBarPercentage = msg.getDouble("value")
                        controller.seekBarVolume.progress = (seekBarPercentage.toFloat() * 100).toInt()
                    }
                    "idle", "ended", "error" -> {
                        // These terminal receiver states finish the whole host activity rather
                        // than only popping back.
                        controller.clearAsset()
                        controller.activity!!.finish()
                    }
                    "playing" -> {
                        controller.playbackState = BlimCastMiniPlayerFragment.PlaybackState.PLAYING
                        controller.updatePlayPauseIcon()
                    }
                    "timeUpdate" -> {
                        // The receiver sends whole seconds and the bar works in milliseconds. For
                        // example, currentTime 90 and duration 3600 give max 3600000, progress
                        // 90000 and the labels "0:01:30" and "1:00:00". The max is set first
                        // because SeekBar clamps progress to the current max.
                        val current = (msg.getJSONObject("value").getInt("currentTime")).toFloat()
                        val duration = (msg.getJSONObject("value").getInt("duration")).toFloat()

                        controller.seekBarProgress.max = (duration * 1000).toInt()
                        controller.seekBarProgress.progress = (current * 1000).toInt()
                        controller.updateTimeLabels(current * 1000, duration * 1000)

                        // The first timeUpdate hides the loading spinner shown by
                        // updateAssetViews.
                        if (controller.progressBarLoading.visibility == View.VISIBLE) {
                            controller.progressBarLoading.visibility = View.GONE
                        }
                    }
                    "status" -> {
                        // An unknown state keeps the previous playbackState. The asset is loaded
                        // before the icon update, so the BUFFERING branch checks the live flag of
                        // the current asset.
                        val value = msg.getJSONObject("value")
                        val state = value.getString("state")

                        when (state) {
                            "playing" -> controller.playbackState = BlimCastMiniPlayerFragment.PlaybackState.PLAYING
                            "paused" -> controller.playbackState = BlimCastMiniPlayerFragment.PlaybackState.PAUSED
                            "buffering" -> controller.playbackState = BlimCastMiniPlayerFragment.PlaybackState.BUFFERING
                        }

                        controller.loadAssetFromMessage(value)
                        controller.updatePlayPauseIcon()
                    }
                    "paused" -> {
                        controller.playbackState = BlimCastMiniPlayerFragment.PlaybackState.PAUSED
                        controller.updatePlayPauseIcon()
                    }
                    "buffering" -> {
                        controller.playbackState = BlimCastMiniPlayerFragment.PlaybackState.BUFFERING
                        controller.updatePlayPauseIcon()
                    }
                    "loadedMetaData" -> {
                        // loadAssetFromMessage already redraws when it finds content; this extra
                        // call also redraws the existing asset when the value has neither key.
                        controller.loadAssetFromMessage(msg.getJSONObject("value"))
                        controller.updateAssetViews()
                    }
                    "disconnect" -> controller.activity!!.onBackPressed()
                    "disconnectedByPeer" -> if (!controller.peerDisconnectHandled) {
                        if (controller.dialog == null) {
                            controller.clearAsset()
                            val builder = AlertDialog.Builder(controller.activity!!)
                            builder.setTitle(R.string.text_cast_bad_session_title)
                            builder.setMessage(R.string.text_cast_bad_session_message)
                            builder.setCancelable(false)
                            builder.setPositiveButton(android.R.string.ok, CastControllerDismissListener(controller))
                            controller.dialog = builder.create()
                            controller.dialog!!.show()
                        }
                    } else if (controller.hasAsset) {
                        controller.clearAsset()
                        controller.activity!!.onBackPressed()
                    }
                }
            } catch (e: JSONException) {
                Log.d("CAST", e.message.toString())
            }

        }
    }

    fun disconnectCast() {
        // Passing false to endCurrentSession ends the session without asking the receiver to stop
        // playback.
        castContext?.sessionManager?.endCurrentSession(false)
    }

    /**
     * Both arguments are milliseconds, truncated by toLong before formatTime.
     */
    private fun updateTimeLabels(currentTime: Float, totalTime: Float) {
        textViewTotalTime.text = formatTime(totalTime.toLong())
        textViewActualTime.text = formatTime(currentTime.toLong())
    }
}
