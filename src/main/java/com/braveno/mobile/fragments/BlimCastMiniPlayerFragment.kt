/*
 * Shows a mini player bar for media playing on a Cast receiver and keeps it in step with the
 * receiver's JSON messages and the session's state events. onResume gets the shared CastContext,
 * registers a cast state listener and calls subscribeToCastEvents. That method checks the current
 * session, then subscribes to CastMessageHandler messages and CastSessionManager stateEvents. Each
 * message goes to handleCastMessage, which updates playbackState, castAsset, the views and the
 * root view's visibility. Clicks pause or resume remote playback, or open CastControllerActivity
 * with the asset saved in prefs. All Rx subscriptions sit in one CompositeSubscription: the
 * message and status ones are dropped in onStop and rebuilt on resume, and the rest are cleared in
 * onDestroyView.
 */
package com.braveno.mobile.fragments

import com.jakewharton.rxbinding.view.RxView

import com.google.android.gms.common.internal.Preconditions
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.RemoteException
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.ButterKnife
import callbacks.IntCallback
import app.cast.CastMessageHandler
import app.cast.CastSessionManager
import com.google.gson.Gson
import com.braveno.R
import com.braveno.common.utils.LocalPrefManager
import com.braveno.mobile.activities.CastControllerActivity
import com.braveno.mobile.activities.MainActivity
import com.braveno.mobile.cast.castasset.CastAsset
import com.bumptech.glide.Glide
import com.google.gson.JsonParseException
import rx.Subscription
import org.json.JSONException
import org.json.JSONObject
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.Session

class BlimCastMiniPlayerFragment : Fragment() {

    companion object {

        /**
         * Dispatches one receiver message on its "type" field and takes the fragment as an
         * explicit argument. Unknown types are ignored. A missing key throws JSONException, which
         * is logged and stops the handling part-way. For example, a "status" message whose value
         * has an asset but no "state" still shows the container and loads the asset, but never
         * reaches updatePlayPauseIcon.
         */
        private fun handleCastMessage(fragment: BlimCastMiniPlayerFragment, message: JSONObject) {
            try {
                when (message.getString("type")) {
                    "status" -> fragment.apply {
                        val value = message.getJSONObject("value")
                        // The container is shown only when "asset" or "epg" is a non-empty JSON
                        // object. The asset is loaded either way, and loadAssetFromMessage itself
                        // ignores a value with neither.
                        if(
                            (value.has("asset") && value.get("asset") is JSONObject &&
                                    (value.get("asset") as JSONObject).length() != 0) ||
                            (value.has("epg") && value.get("epg") is JSONObject &&
                                    (value.get("epg") as JSONObject).length() != 0))
                            setContainerVisible(true)
                        loadAssetFromMessage(value)
                        // For example, {"state":"paused"} sets PAUSED, so the play icon shows and
                        // the spinner hides. For idle, ended or error, playbackState is left as it
                        // was and the asset is cleared, but updatePlayPauseIcon below still runs.
                        when(value.getString("state")){
                            "playing" -> playbackState = PlaybackState.PLAYING
                            "paused" -> playbackState = PlaybackState.PAUSED
                            "idle", "ended", "error" -> fragment.apply {
                                clearAssetInfo()
                                setContainerVisible(false)
                            }
                            "buffering" -> playbackState = PlaybackState.BUFFERING
                        }
                        updatePlayPauseIcon()
                    }
                    "duration" -> fragment.setContainerVisible(true)
                    "paused" -> fragment.apply {
                        playbackState = PlaybackState.PAUSED
                        updatePlayPauseIcon()
                    }
                    "playing" -> fragment.apply {
                        playbackState = PlaybackState.PLAYING
                        updatePlayPauseIcon()
                    }
                    "loadedMetaData" -> fragment.apply {
                        setContainerVisible(true)
                        loadAssetFromMessage(message.getJSONObject("value"))
                        updateAssetViews()
                    }
                    "disconnectedByPeer" -> fragment.apply {
                        clearAssetInfo()
                        setContainerVisible(false)
                    }
                    "idle", "ended", "error" -> fragment.apply {
                        clearAssetInfo()
                        setContainerVisible(false)
                    }
                    "buffering" -> fragment.apply {
                        playbackState = PlaybackState.BUFFERING
                        updatePlayPauseIcon()
                    }
                    "disconnect" -> fragment.setContainerVisible(false)
                }
            } catch (e: JSONException) {
                Log.d("CAST",e.message.toString())
            }
        }
    }

    /**
     * The playback state as last reported by the receiver. It picks the icon and decides what a
     * play/pause click does.
     */
    enum class PlaybackState {
        PLAYING, PAUSED, BUFFERING
    }

    @BindView(R.id.imageViewAsset) lateinit var imageViewAsset: ImageView
    @BindView(R.id.textViewAssetTitle) lateinit var textViewAssetTitle: TextView
    @BindView(R.id.textViewDescription) lateinit var textViewSubtitle: TextView
    @BindView(R.id.layoutImage) lateinit var layoutImage: RelativeLayout
    @BindView(R.id.imageViewPlayPause) lateinit var imageViewPlayPause: ImageView
    @BindView(R.id.layoutCastContainer) lateinit var layoutCastContainer: LinearLayout
    @BindView(R.id.imageViewPlayPauseContainer) lateinit var imageViewPlayPauseContainer: RelativeLayout
    @BindView(R.id.progressBarLoading) lateinit var progressBarLoading: ProgressBar

    private var castAsset: CastAsset? = null
    private var castContext: CastContext? = null
    /**
     * Starts as BUFFERING, so play/pause clicks do nothing until the receiver reports playing or
     * paused.
     */
    private var playbackState = PlaybackState.BUFFERING
    private lateinit var rootView: View
    private val subscriptions = rx.subscriptions.CompositeSubscription()
    private var sessionManagerListener: CastStateListener? = null
    private var messageSubscription: Subscription? = null
    private var statusSubscription: Subscription? = null
    /**
     * Set by loadAssetFromMessage when the asset came from an "epg" object. It is read by the
     * click handlers (passed as an extra) and by the image margin.
     */
    private var isEpgAsset = false
    /**
     * -1 means no channel. It is set from an EPG message's channelId and reset on every asset
     * load. These three fields are JvmField so Java callers can use them as plain fields.
     */
    @JvmField var channelId: Int = -1
    @JvmField var intCallback: IntCallback? = null
    @JvmField var visibilityListener: VisibilityListener? = null

    /** True while the mini player is shown (setContainerVisible). */
    fun isPlayerVisible(): Boolean = this::rootView.isInitialized && rootView.visibility == View.VISIBLE

    /**
     * Passed as the onError action of the status subscription. Under Rx an error ends the stream
     * without running its completion action, so an error does not hide the bar.
     */
    object SessionErrorHandler: rx.functions.Action1<Throwable> {
        override fun call(p: Throwable) {
            // Errors are ignored.
        }
    }

    /**
     * The onError action of the message subscription. As above, an error skips the completion
     * action that would clear and hide the bar.
     */
    object ReceiverErrorHandler : rx.functions.Action1<Throwable> {
        override fun call(p: Throwable) {
            // Errors are ignored.
        }
    }


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        rootView =  inflater.inflate(R.layout.fragment_blim_cast_mini_player, container, false)
        ButterKnife.bind(this, rootView)

        // The bar stays hidden until a message or state event shows a loaded asset.
        setContainerVisible(false)

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears every subscription, including the click streams bound to views that are now
        // destroyed.
        subscriptions.clear()
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the channel callback so EPG messages that arrive after detach do not reach the old
        // host.
        intCallback = null
    }

    override fun onPause() {
        super.onPause()
        val context = castContext
        val sessionManagerListener = sessionManagerListener
        if (context != null && sessionManagerListener != null) {
            // Undoes the registration made in onResume, so the listener only fires while the
            // fragment is resumed.
            context.removeCastStateListener(sessionManagerListener)
        }
    }

    override fun onStop() {
        super.onStop()
        // In RxJava 1, removing a subscription from a CompositeSubscription also unsubscribes it.
        // So no messages are handled while the fragment is stopped, until onResume subscribes
        // again.
        subscriptions.remove(messageSubscription)
        subscriptions.remove(statusSubscription)
    }

    override fun onResume() {
        super.onResume()
        // The listener is created only while castContext is still null and registered on every
        // resume. If castContext cannot be obtained, the listener is built but not registered.
        if (castContext == null) {
            activity?.let {
                try {
                    castContext = CastContext.getSharedInstance(it)
                } catch (e: RuntimeException) {
                    // Failing to get the shared instance is only logged. castContext stays null
                    // and is tried again on the next resume.
                    e.printStackTrace()
                }
            }

            sessionManagerListener = object : CastStateListener {
                override fun onCastStateChanged(state: Int) {
                    // 4: CastState.CONNECTED
                    if (state == 4) {
                        if(castContext?.sessionManager?.currentCastSession != null) {

                            // subscribeToCastEvents reads
                            // CastSessionManager.instance.currentSession, so the new session is
                            // handed over first.
                            CastSessionManager.instance.setSession(castContext!!.sessionManager.currentCastSession)
                            subscribeToCastEvents()
                            return
                        }
                    }

                    // 2: CastState.NOT_CONNECTED
                    if (state == 2) {
                        // Clears and hides the bar 500 ms after the state becomes NOT_CONNECTED,
                        // not at once.
                        Handler().postDelayed({
                            clearAssetInfo()
                            setContainerVisible(false)
                        }, 500)
                    }
                }
            }
        }
        // Registered again on every resume, to match the removal in onPause.
        castContext?.addCastStateListener(sessionManagerListener)

        // Runs on every resume, not only on a state change. This rebuilds the message and status
        // subscriptions dropped in onStop.
        subscribeToCastEvents()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Asks the receiver for its status right away; the reply arrives as a "status" message for
        // handleCastMessage.
        CastSessionManager.instance.sendMessage("{\"command\":\"status\",\"value\": true}")
        subscriptions.add(
                RxView.clicks(imageViewPlayPauseContainer).subscribe {
                    // Clicks while BUFFERING do nothing. pause() is called when playing, play() when
                    // paused.
                    when (playbackState) {
                        PlaybackState.PLAYING -> CastSessionManager.instance.remoteMediaClient?.pause()
                        PlaybackState.PAUSED -> CastSessionManager.instance.remoteMediaClient?.play()
                        else -> Unit
                    }
                }
        )

        subscriptions.add(
                RxView.clicks(layoutImage).subscribe {
                    // Clicks do nothing while castAsset is null, that is, before an asset is
                    // loaded or after clearAssetInfo.
                    castAsset?.let { asset ->
                        val intent = Intent(context, CastControllerActivity::class.java)
                        intent.putExtra("fromApp", true)
                        intent.putExtra("isEpgAsset", isEpgAsset)
                        // The string from Gson().toJson(asset) is stored in prefs. The "assetId" extra
                        // carries only the pref key name, not the asset.
                        LocalPrefManager.saveString(
                                "assetCastKeyId",
                                Gson().toJson(asset), "blimPrefs"
                        )
                        intent.putExtra("assetId", "assetCastKeyId")
                        activity?.startActivity(intent)
                    }
                }
        )

        subscriptions.add(
                RxView.clicks(layoutCastContainer).subscribe {
                    // Does the same as the image click, so a tap anywhere on the container opens
                    // the controller with the same extras and saved pref.
                    castAsset?.let { asset ->
                        val intent = Intent(context, CastControllerActivity::class.java)
                        intent.putExtra("fromApp", true)
                        intent.putExtra("isEpgAsset", isEpgAsset)

                        LocalPrefManager.saveString(
                                "assetCastKeyId",
                                Gson().toJson(asset), "blimPrefs"
                        )
                        intent.putExtra("assetId", "assetCastKeyId")
                        activity?.startActivity(intent)
                    }
                }
        )

        // Play/pause stays disabled until updateAssetViews runs with a loaded asset.
        imageViewPlayPause.isEnabled = false
    }

    /**
     * Resets the views to the loading look: spinner shown, placeholder image, empty texts.
     * playbackState and isEpgAsset are left unchanged.
     */
    private fun clearAssetInfo() {
        castAsset = null
        progressBarLoading.visibility = View.VISIBLE
        context?.let {
            imageViewAsset.setImageDrawable(it.getDrawable(R.drawable.background_asset_placeholder))
        }
        textViewAssetTitle.text = ""
        textViewSubtitle.text = ""
    }

    /**
     * Fills castAsset from a status or loadedMetaData value. A regular "asset" object takes
     * priority over "epg". isEpgAsset and channelId are reset first, so a value with neither
     * object leaves them cleared while castAsset keeps its old value.
     */
    private fun loadAssetFromMessage(message: JSONObject?) {
        try {
            isEpgAsset = false
            channelId = -1
            if (message == null) return
            if (message.has("asset") && message.get("asset") is JSONObject &&
                    (message.get("asset") as JSONObject).length() != 0) {
                try {
                    // Parses the whole value object, not just "asset", so CastAsset gets the asset
                    // nested under its own "asset" key. A JsonParseException is logged and keeps
                    // the previous castAsset, and the views are updated anyway.
                    castAsset = Gson().fromJson(
                        message.toString(),
                        CastAsset::class.java
                    )
                } catch (ex: JsonParseException) {
                    ex.printStackTrace()
                }
                updateAssetViews()
            } else if(message.has("epg") && message.get("epg") is JSONObject &&
                (message.get("epg") as JSONObject).length() != 0) {
                channelId = try {
                    // The cast succeeds only when the parsed value is an Int. For example,
                    // "channelId":"42" as a string throws, is caught, and leaves -1, so
                    // intCallback is not called.
                    message.getJSONObject("epg").get("channelId") as Int
                } catch (e: Exception) {
                    -1
                }
                try {
                    if (channelId != -1){
                        intCallback?.accept(channelId)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    // Moves the epg object under the "asset" key so Gson can parse it like a
                    // regular asset. This changes the caller's JSONObject as well.
                    message.put("asset", message.remove("epg") )
                    castAsset = Gson().fromJson(
                        message.toString(),
                        CastAsset::class.java
                    )
                    isEpgAsset = true
                } catch (ex: JsonParseException) {
                    ex.printStackTrace()
                }
                updateAssetViews()
            }
        } catch (e: JSONException){
            e.printStackTrace()
        }
    }

    /**
     * Does nothing while castAsset is null. Otherwise it enables play/pause, hides the spinner and
     * fills the image and texts.
     */
    private fun updateAssetViews() {
        castAsset?.run {

            imageViewPlayPause.apply {
                isEnabled = true
            }
            progressBarLoading.visibility = View.INVISIBLE

            context?.let {
                // The image uses the XGA landscape URL, then the VGA one, and falls back to the
                // placeholder drawable when both are null.
                Glide.with(it)
                    .load(asset?.pictures?.landscape?.xgaLandscape?.url ?: asset?.pictures?.landscape?.vgaLandscape?.url ?: R.drawable.background_asset_placeholder)
                    .apply(com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.drawable.background_asset_placeholder)
                    .fitCenter())
                    .into(imageViewAsset)
                if (imageViewAsset.layoutParams is ViewGroup.MarginLayoutParams) {
                    val layoutParams = imageViewAsset.layoutParams as ViewGroup.MarginLayoutParams
                    // setMargins takes pixels, so EPG images get a 16 px inset on all four sides
                    // and other assets none.
                    val sh = if (isEpgAsset) 16 else 0
                    layoutParams.setMargins(sh, sh, sh, sh)
                    imageViewAsset.layoutParams = layoutParams
                    imageViewAsset.requestLayout()
                }
            }

            textViewSubtitle.text = (asset?.title ?: "")

            // Episodes show the parent show title. Any other asset shows a line with the cast
            // device's friendly name, which is empty when there is no session or device.
            if (asset?.isEpisode == true) {
                textViewAssetTitle.text = (asset?.parentShowTitle ?: "")
            } else {
                textViewAssetTitle.text = String.format("Transmitiendo en %s", CastSessionManager.instance.currentSession?.castDevice?.friendlyName ?: "")
            }

            // The play/pause button is hidden for live events and shown for everything else.
            imageViewPlayPause.visibility = if(castAsset?.asset?.isLiveEvent == true) View.GONE else View.VISIBLE

        }
    }

    /**
     * Sends the namespace and a status request, then checks the session. Any hidden problem (no
     * session, disconnected, disconnecting, suspended) hides the bar and returns before
     * subscribing. On success it swaps in fresh message and status subscriptions.
     */
    private fun subscribeToCastEvents() {
        with(CastSessionManager.instance) {
            sendNamespace()
            sendMessage("{\"command\":\"status\",\"value\": true}")
        }

        val currentSession = CastSessionManager.instance.currentSession
        if (currentSession != null) {
            Preconditions.checkMainThread("Must be called from the main thread.")
            // A RemoteException here counts as disconnected and hides the bar. The same error in
            // the two checks below counts as false and lets subscription go on.
            val isDisconnected = try {
                currentSession.isDisconnected
            } catch (e: RemoteException) {
                Log.d("CAST", String.format("Unable to call %s on %s.", "isDisconnected", Session::class.java.simpleName), e)
                true
            }
            if (isDisconnected) {
                setContainerVisible(false)
                return
            }

            Preconditions.checkMainThread("Must be called from the main thread.")
            val isDisconnecting = try {
                currentSession.isDisconnecting
            } catch (e: RemoteException) {
                Log.d("CAST", String.format("Unable to call %s on %s.", "isDisconnecting", Session::class.java.simpleName), e)
                false
            }
            if (isDisconnecting) {
                setContainerVisible(false)
                return
            }

            Preconditions.checkMainThread("Must be called from the main thread.")
            val isSuspended = try {
                currentSession.isSuspended
            } catch (e: RemoteException) {
                Log.d("CAST", String.format("Unable to call %s on %s.", "isSuspended", Session::class.java.simpleName), e)
                false
            }
            if (isSuspended) {
                setContainerVisible(false)
                return
            }

            // Removes any earlier pair first. onResume and the CONNECTED callback can both call
            // this, and without the removal the message handlers would stack up.
            subscriptions.remove(messageSubscription)
            subscriptions.remove(statusSubscription)

            // Each string is parsed as JSON. Malformed strings are logged and skipped, and
            // completion of the stream clears and hides the bar.
            messageSubscription = CastMessageHandler.instance.messages.subscribe(
                    { msg ->
                        try {
                            val message = JSONObject(msg)
                            handleCastMessage(this, message)
                        } catch (e: JSONException){
                            e.printStackTrace()
                        }
                    },
                    ReceiverErrorHandler
            ) {
                clearAssetInfo()
                setContainerVisible(false)
            }

            statusSubscription = CastSessionManager.instance.stateEvents.subscribe(
                    {
                        when (it) {
                            "Clear" -> {
                                clearAssetInfo()
                            }
                            "Started" -> CastSessionManager.instance.sendMessage("{\"command\":\"status\",\"value\": true}")
                            "Ended" -> {
                                // When the session ends while an asset is loaded, MainActivity is
                                // started with the asset id for playback. NEW_TASK is needed
                                // because the start goes through the application context.
                                castAsset?.asset?.id?.toInt()?.let { assetId ->
                                    val bundle = Bundle().apply {
                                        putBoolean("playbackShortCut", true)
                                        putBoolean("isFromChromecastDisconnection",true)
                                        putInt("assetId", assetId)
                                    }
                                    val intent = Intent(context, MainActivity::class.java).apply {
                                        putExtras(bundle)
                                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    }
                                    context?.applicationContext?.startActivity(intent)
                                }
                                clearAssetInfo()
                                setContainerVisible(false)
                            }
                        }
                    },
                    SessionErrorHandler
            ) {
                // Completion of the state stream only hides the bar and keeps the asset info.
                setContainerVisible(false)
            }

            subscriptions.add(statusSubscription)
            subscriptions.add(messageSubscription)
        } else {
            setContainerVisible(false)
        }
    }

    /**
     * Needs rootView, so it must not run before onCreateView. The listener is notified on every
     * call, even when the visibility does not change.
     */
    private fun setContainerVisible(visible: Boolean) {
        rootView.visibility = if (visible) View.VISIBLE else View.GONE
        visibilityListener?.onVisibilityChanged(visible)
    }

    /**
     * BUFFERING only shows the spinner and keeps the current icon. The other two states hide the
     * spinner and show the icon for the action a click will take.
     */
    private fun updatePlayPauseIcon() {
        when (playbackState) {
            PlaybackState.PLAYING -> {
                progressBarLoading.visibility = View.INVISIBLE
                imageViewPlayPause.setImageResource(R.drawable.ic_player_pause_v2)
            }
            PlaybackState.PAUSED -> {
                progressBarLoading.visibility = View.INVISIBLE
                imageViewPlayPause.setImageResource(R.drawable.ic_player_play_v2)
            }
            PlaybackState.BUFFERING -> {
                progressBarLoading.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Gets the bar's visibility each time setContainerVisible runs.
     */
    interface VisibilityListener {
        fun onVisibilityChanged(visible: Boolean)
    }
}
