/*
 * Hosts playback of a single asset on TV. onCreate rebuilds the asset from a JSON copy in shared
 * preferences or from a Serializable extra, and for series it resolves the episode, its season and
 * both list indexes. It then takes one of three paths: it adds the player fragment directly for
 * shortcut launches, shows a continue/restart fragment when a resume position exists, or asks
 * SubscriptionGate to check the account. In that last case PlayerGateCallback either adds the
 * player or shows the payment error screen. The activity owns audio focus: requestAudioFocus
 * builds one reusable request per API path, resumePlayback and pausePlayback use it and drive the
 * player fragment in the container, and the resumed and audioFocusHeld flags decide what each call
 * does.
 */
package com.braveno.tv.activities

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.KeyEvent
import android.view.WindowManager
import com.google.gson.Gson
import androidx.media.AudioAttributesCompat
import audiofocus.FocusRequestCompat
import app.startup.AudioFocusListener
import app.startup.AudioFocusPauseListener
import app.startup.SessionGuardActivity
import app.tv.screens.AssetPlayerFragment
import app.tv.screens.PaymentErrorFragment
import com.braveno.Blim
import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.CustomEventType
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.data.managers.DataManager
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.blimcore.data.models.asset.Episode
import com.braveno.blimcore.data.models.asset.Season
import com.braveno.common.iab.SubscriptionGate
import com.braveno.tv.channels.ForegroundService
import com.braveno.tv.fragments.BlimPlayerFragment

class PlayerActivity : SessionGuardActivity(), ServiceConnection {
    // Contiene los listeners de presiones de botones del controlador
    interface KeyListener {
        /**
         * Called from the activity's onKeyDown before default handling; the event is nullable
         * because that override declares it so.
         */
        fun onKeyDown(keyCode: Int, event: KeyEvent?)
        fun onKeyUp(keyCode: Int, event: KeyEvent?)
    }

    companion object{
        const val NO_SELECTION = 0

        // Shows the payment error screen in the player container
        @JvmStatic
        fun showPlayerFragment(activity : PlayerActivity) {
            // Uses replace rather than add, so any player or continue/restart fragment in the
            // container is removed; if commit throws IllegalStateException after state is saved,
            // the error is only logged and the screen stays as it was.
            try {
                val fragmentManager = activity.supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                fragmentTransaction.replace(R.id.layout_fragment_container, PaymentErrorFragment(), PaymentErrorFragment::class.java.simpleName)
                fragmentTransaction.commit()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    // Flags for state management
    var asset: Asset? = null
    /**
     * Set in onCreate for non-movie assets, either to the asset's current episode or to the first
     * episode of the first season when none is set.
     */
    var episode: Episode? = null
    /**
     * Season whose episode list contains the chosen episode's id; stays null when no season
     * matches.
     */
    var season: Season? = null
    var episodeTitle: String? = null
    var keyListener: KeyListener? = null
    /**
     * Set only after a granted focus request; while it is true requestAudioFocus returns granted
     * without asking again, and pausePlayback abandons focus only when it is true.
     */
    var audioFocusHeld = false
    /**
     * Mirrors onResume and onPause; resumePlayback returns false without requesting focus while it
     * is false.
     */
    var resumed = false

    // Audio focus management
    var audioManager: AudioManager? = null
    /**
     * API 26+ focus request, built once and reused both by later requests and by pausePlayback to
     * abandon focus.
     */
    var audioFocusRequest: AudioFocusRequest? = null
    /**
     * Pre-26 counterpart of audioFocusRequest, also built once and reused.
     */
    var focusRequestCompat: FocusRequestCompat? = null
    /**
     * Created only once, so whichever listener type is built first (AudioFocusListener below API
     * 26, AudioFocusPauseListener from 26) stays for the activity's lifetime.
     */
    var focusChangeListener: AudioManager.OnAudioFocusChangeListener? = null

    // Whether the foreground service is bound
    var serviceBound = false

    // Variables OF indexes we have to load from the asset
    var episodeIndex = -1
    /**
     * Both indexes stay -1 for movies or when the episode is found in no season; they are passed
     * unchanged to the player and continue/restart fragments.
     */
    var seasonIndex = -1

    /**
     * Tries three asset sources in order and keeps the first non-null one; it resolves series
     * details, then chooses between direct playback, the resume prompt and the subscription check.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tv_activity_player)

        intent.apply {
            if (this == null) {
                return
            }

            val bundle = intent.extras
            if (bundle != null) {
                // Recover from intent asset if possible
                if (asset == null && bundle.containsKey("assetFromNowPlayingCard")) {
                    // The extra holds a shared-preferences key, not the asset; the value stored
                    // under that key is the asset as JSON, decoded with Gson.
                    val spReference = bundle.getString("assetFromNowPlayingCard")
                    if (spReference != null) {
                        // A missing application, key or stored value all collapse to an empty
                        // string, which skips decoding and leaves asset null for the next source.
                        val assetFromSP : String = Blim.application?.getSharedPreferences("blimPrefs", Context.MODE_PRIVATE)?.getString(spReference, "") ?: ""
                        if (assetFromSP.isNotEmpty()) {
                            asset = Gson().fromJson(assetFromSP, Asset::class.java) as Asset?
                        }
                    }
                }

                // Recover from intent asset if possible
                if (asset == null && bundle.containsKey("assetId")) {
                    // Same lookup through the assetId extra, tried only when the previous source
                    // produced nothing.
                    val spReference = bundle.getString("assetId")
                    if (spReference != null) {
                        val assetFromSP : String = Blim.application?.getSharedPreferences("blimPrefs", Context.MODE_PRIVATE)?.getString(spReference, "") ?: ""
                        if (assetFromSP.isNotEmpty()) {
                            asset = Gson().fromJson(assetFromSP, Asset::class.java) as Asset?
                        }
                    }
                }

                // Recover from intent asset if possible
                if (asset == null && bundle.containsKey("asset")) {
                    // Last fallback is the asset passed directly as a Serializable extra.
                    asset = bundle.getSerializable("asset") as Asset?
                }

                // Sin asset no hay nada que reproducir
                if (asset == null) {
                    // With asset still null, onBackPressed sends a navBack event that carries only
                    // the event type and name, then navigates back.
                    onBackPressed()
                    return
                }
            } else {
                // Without extras, the method returns before any fragment is added.
                return
            }

            // The manufacturer check is case-insensitive; requestAudioFocus adds this flag again
            // on every call, and pausePlayback clears it.
            if (!Build.MANUFACTURER.equals("Amazon", true)) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
            // Shortcut launches skip the continue/restart prompt and the SubscriptionGate call
            // below.
            val playFromShortcut = bundle.getBoolean("playbackShortCut", false)

            // Modify title only for not movie
            if (asset?.category?.equals("movie", true) == false) {
                episode = asset?.currentEpisode
                try {
                    if (episode == null) {
                        // If the season or episode list is missing or empty, this throws
                        // NullPointerException or IndexOutOfBoundsException, caught below; episode
                        // stays null and both indexes stay -1.
                        episode = asset!!.seasons!!.get(0).episodes!!.get(0)
                    }
                    // For episode 3 this gives the resource text followed by " 3 - " and the
                    // editorial title.
                    episodeTitle = "${getString(R.string.player_text_episode)} ${episode?.episodeNumber} - ${episode?.titleEditorial}"

                    // Retrieve the season of the episode
                    season = asset?.seasons?.firstOrNull { it.episodes.any { episode?.id == it.id } }
                    // The elvis covers a null seasons list; indexOfFirst itself returns -1 when no
                    // season id matches.
                    seasonIndex = asset?.seasons?.indexOfFirst { it.id == season?.id } ?: -1
                    // Example: an episode with id 77 that sits in the third slot of the second
                    // season gives seasonIndex 1 and episodeIndex 2.
                    if (seasonIndex >= 0) {
                        // Matches against the episode chosen above, including the fallback
                        // episode.
                        episodeIndex = asset?.seasons?.get(seasonIndex)?.episodes?.indexOfFirst { it.episodeNumber == episode?.episodeNumber &&
                                                                                                                                             it.id == episode?.id } ?: -1
                    }
                }
                catch (e: NullPointerException) {
                    e.printStackTrace()
                }
                catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }
            }
            bundle.clear()

            // Episode progress takes priority over asset progress, and the result is 0 when
            // neither has a view. For example, an episode at 1200 wins over an asset at 300.
            val resumePosition = episode?.view?.position ?: asset?.view?.position ?: 0
            // An asset counts as live when any keyword equals "live" ignoring case; live assets
            // never get the continue/restart prompt.
            val isLive = asset?.keywords?.any { it.equals("live", true) } ?: false

            // We need to respect initial focus state
            if (resumed) {
                // When granted, resumePlayback calls requestAudioFocus again, which returns early
                // because audioFocusHeld is already true, so no second request is made.
                val focusRequest = requestAudioFocus()
                if (focusRequest == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    audioFocusHeld = true
                    resumePlayback(true)
                } else {
                    pausePlayback(true)
                    audioFocusHeld = false
                }
            }

            if (playFromShortcut) {
                try {
                    // Add player fragment
                    val fragmentManager = supportFragmentManager
                    val fragmentTransaction = fragmentManager.beginTransaction()
                    // The fragment is added, not replaced. The second argument is false here,
                    // while PlayerGateCallback passes true.
                    fragmentTransaction.add(R.id.layout_fragment_container, BlimPlayerFragment.newInstance(asset, false, episodeIndex, seasonIndex, isLive), "BlimPlayerFragment")
                    fragmentTransaction.commit()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            } else {
                // A saved position such as 1200 on a non-live asset shows the continue/restart
                // fragment; a position of 0, or any live asset, goes through the subscription
                // check instead.
                if (resumePosition != 0 && !isLive) {
                    asset?.let {
                        // Add continue/restart fragment
                        try {
                            val fragmentManager = supportFragmentManager
                            val fragmentTransaction = fragmentManager.beginTransaction()
                            // The fragment receives the asset, its editorial title, the episode
                            // title (null for movies), two button labels and the indexes resolved
                            // above.
                            fragmentTransaction.replace(R.id.layout_fragment_container, AssetPlayerFragment.newInstance(it, it.titleEditorial, episodeTitle, null, "CONTINUAR", "REINICIAR", episodeIndex, seasonIndex), null)
                            fragmentTransaction.commit()
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    // The gate reports its result through PlayerGateCallback, which holds this
                    // activity and reads asset and indexes from it when the result arrives.
                    SubscriptionGate.retrieveAccountAndStart(
                            true,
                            "Asset Details Screen TV",
                            this@PlayerActivity,
                            PlayerGateCallback(isLive, this@PlayerActivity))
                }
            }
        }
    }

    // Method accesible cuando ya se haya recibido el resultado del Wall
    class PlayerGateCallback (val isLive : Boolean, val activity : PlayerActivity) : SubscriptionGate.GateCallback {
        /**
         * Reads asset and indexes from the activity at callback time. It uses
         * commitAllowingStateLoss so the add still goes through after the activity has saved its
         * state, where a plain commit would throw.
         */
        override fun onSuccess2() {
            try {
                // Add player fragment
                val fragmentManager = activity.supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                fragmentTransaction.add(R.id.layout_fragment_container, BlimPlayerFragment.newInstance(activity.asset, true, activity.episodeIndex, activity.seasonIndex, isLive), "BlimPlayerFragment")
                fragmentTransaction.commitAllowingStateLoss()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }

        /**
         * If payment is allowed for the account, the player closes through onBackPressed;
         * otherwise the payment error screen replaces the container. If either path throws
         * IllegalStateException, the activity is finished.
         */
        override fun onError(statusCode: Int, wrongCredentials: Boolean) {
            try {
                // Check if payment is available for account
                if (DataManager.getInstance().isAllowPayment(activity)) {
                    activity.onBackPressed()
                } else {
                    showPlayerFragment(activity)
                }
            } catch (ex: IllegalStateException) {
                ex.printStackTrace()
                activity.finish()
            }
        }

        /**
         * Handled the same way as onError.
         */
        override fun onNotPaid() {
            try {
                // Check if payment is available for account
                if (DataManager.getInstance().isAllowPayment(activity)) {
                    activity.onBackPressed()
                } else {
                    showPlayerFragment(activity)
                }
            } catch (ex: IllegalStateException) {
                ex.printStackTrace()
                activity.finish()
            }
        }
    }

    /**
     * Builds a navBack analytics event from whichever asset fields are present, then pops the
     * fragment back stack and runs default back handling; if either throws IllegalStateException,
     * the activity is finished instead.
     */
    override fun onBackPressed() {
        // Add navBack press event
        val eventMap = HashMap<String,Any?>()
        eventMap["eventType"] = CustomEventType.Other
        eventMap["eventName"] = "navBack"
        asset?.apply assetScope@{
            try {
                this.id?.let {
                    // The id is stored in its Int form, converted back to a string.
                    eventMap["assetId"] = it.toInt().toString()
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
                eventMap["assetId"] = "unknown"
            }

            try {
                // Falls back to the plain title only if reading the editorial title throws.
                eventMap["assetTitle"] = this.titleEditorial
            } catch (e: NullPointerException) {
                e.printStackTrace()
                eventMap["assetTitle"] = this.title
            }

            // Add category
            eventMap["category"] = this.category
            try {
                this.currentEpisode?.apply {
                    // Matches the current episode's parent season id against every season id; the
                    // last match wins. For example, parent season 12 matching a season numbered 2
                    // stores "2".
                    this.parentSeason?.id?.let { id ->
                        val seasonId = id.toInt()
                        var seasonNumber : Int? = null
                        try {
                            this@assetScope.seasons?.forEach {
                                it.id?.let { season ->
                                    if (season.toInt() == seasonId) {
                                        seasonNumber = it.number
                                    }
                                }
                            }
                        } catch (e: NullPointerException) {
                            e.printStackTrace()
                        } catch (e: ArithmeticException) {
                            e.printStackTrace()
                        }
                        // When no season matches, seasonNumber stays null and the string "null" is
                        // stored.
                        eventMap["seasonNumber"] = seasonNumber.toString()
                    }
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }

            if (this.currentEpisode != null) {
                try {
                    // A null episode number is stored as the string "null".
                    eventMap["episodeNumber"] = this.currentEpisode?.episodeNumber.toString()
                } catch (ex: NullPointerException) {
                    eventMap["episodeNumber"] = this.currentEpisode?.title
                }
            }
        }
        // The event is fired before navigation, so it is sent even if popping the back stack fails
        // below.
        BlimAnalytics.fireTVEvent(SDKFeature.CustomEvent, eventMap, "Player TV")

        try {
            supportFragmentManager.popBackStack()
            onBackPressedDispatcher.onBackPressed()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            finish()
        }
    }

    /**
     * Key events are forwarded to keyListener and then passed on to the default key handling.
     */
    override fun onKeyDown(keyCode: Int, ev: KeyEvent?): Boolean {
        keyListener?.onKeyDown(keyCode, ev)
        return super.onKeyDown(keyCode, ev)
    }

    override fun onKeyUp(keyCode: Int, ev: KeyEvent): Boolean {
        keyListener?.onKeyUp(keyCode, ev)
        return super.onKeyUp(keyCode, ev)
    }

    override fun onResume() {
        super<SessionGuardActivity>.onResume()

        // resumePlayback checks this flag, so focus is requested only while the activity is in the
        // foreground.
        resumed = true
    }

    override fun onPause() {
        super<SessionGuardActivity>.onPause()

        // From here on, resumePlayback returns false without touching focus; pausePlayback does
        // not check this flag.
        resumed = false
    }

    // Pausa la reproducción cuando se cancela la visibilidad en segundo plano
    override fun onVisibleBehindCanceled() {
        // Pausing here also clears keep-screen-on and releases focus if held, before the base
        // handling runs.
        pausePlayback(true)

        super.onVisibleBehindCanceled()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Clean up foreground service if needed
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Unbind from the foreground service
            if (serviceBound) {
                // Skipped when onServiceDisconnected has already cleared serviceBound; only API
                // 26+ binds the service, hence the version check.
                unbindService(this)
                serviceBound = false
            }
        }

        // Clear the different listeners and audio managers we hold
        focusChangeListener = null
        audioFocusRequest = null
        focusRequestCompat = null
        audioManager = null
    }

    // Requests audio focus; on API level 26 and later also binds and starts the foreground service
    fun requestAudioFocus() : Int {
        // Every call turns keep-screen-on on, including the early return; pausePlayback turns it
        // off.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // While focus is held, no new request is made, so repeated resumes do not bind or start
        // the service again.
        if (audioFocusHeld) {
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        }

        // Below API 26, a compat request wraps the listener with media usage and movie content
        // type on a main-looper handler; it is reused so pausePlayback abandons focus with the
        // same listener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Get the audio manager instance
            if (audioManager == null) {
                audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            }

            if (focusChangeListener == null) {
                focusChangeListener = AudioFocusListener(this)
            }

            focusChangeListener?.apply {
                if (focusRequestCompat == null) {
                    val attributesBuilder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        AudioAttributesCompat.Builder()
                    } else {
                        AudioAttributesCompat.Builder()
                    }
                    attributesBuilder.setUsage(AudioAttributesCompat.USAGE_MEDIA)
                    attributesBuilder.setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                    val attributes = attributesBuilder.build()
                    focusRequestCompat = FocusRequestCompat(AudioManager.AUDIOFOCUS_GAIN, this, Handler(Looper.getMainLooper()), attributes, false)
                }
            }

            // Request audio focus for playback
            val result = audioManager?.run {
                focusRequestCompat?.let {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        requestAudioFocus(it.frameworkRequest as AudioFocusRequest)
                    }
                    else {
                        // The legacy call takes the listener, the stream type derived from the
                        // attributes, and the gain kind.
                        requestAudioFocus(it.listener, it.audioAttributes.legacyStreamType, it.focusGain)
                    }
                } ?: AudioManager.AUDIOFOCUS_REQUEST_FAILED
            } ?: AudioManager.AUDIOFOCUS_REQUEST_FAILED

            return result
        } else {
            val intent = Intent(this, ForegroundService::class.java)
            bindService(intent, this, Context.BIND_AUTO_CREATE)
            // Lets onDestroy unbind later; binding and starting both happen on every call that
            // gets past the early return.
            serviceBound = true
            // With startForegroundService, the platform requires the service to call
            // startForeground shortly after it starts.
            startForegroundService(intent)

            // Get the audio manager instance
            if (audioManager == null) {
                audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            }

            if (focusChangeListener == null) {
                // The pause listener receives the same service intent that was just bound and
                // started.
                focusChangeListener = AudioFocusPauseListener(this, intent)
            }

            focusChangeListener?.apply {
                if (audioFocusRequest == null) {
                    audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .run {
                                setAudioAttributes(AudioAttributes.Builder().run {
                                    setUsage(AudioAttributes.USAGE_MEDIA)
                                    setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                                    build()
                                })
                                // With delayed gain, the request can return
                                // AUDIOFOCUS_REQUEST_DELAYED, and the listener is told later if
                                // focus arrives; callers here compare only with GRANTED, so they
                                // take the not-granted path.
                                setAcceptsDelayedFocusGain(true)
                                setOnAudioFocusChangeListener(this@apply)
                                build()
                            }
                }
            }

            // Request audio focus for playback
            val result = audioManager?.run {
                audioFocusRequest?.let {
                    requestAudioFocus(it)
                } ?: AudioManager.AUDIOFOCUS_REQUEST_FAILED
            } ?: AudioManager.AUDIOFOCUS_REQUEST_FAILED

            return result
        }
    }

    // After focus granted properly we can continue playback
    fun resumePlayback(updateFragment: Boolean) : Boolean {
        // Returns true only when the activity is resumed and focus is granted. Called while
        // paused, it returns false without requesting focus.
        if (resumed) {
            if (requestAudioFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                audioFocusHeld = true
                if (updateFragment) {
                    // Looks up by container id, so a continue/restart or payment error fragment in
                    // the container is left alone.
                    val fragment = supportFragmentManager.findFragmentById(R.id.layout_fragment_container)
                    if (fragment is BlimPlayerFragment) {
                        (fragment as? BlimPlayerFragment)?.apply {
                            if (isAdded) {
                                resumePlayer()
                            }
                        }
                    }
                }
                return true
            } else {
                return false
            }
        } else {
            return false
        }
    }

    // Pauses the playback of the current playing media
    fun pausePlayback(updateFragment: Boolean) {
        // Check if player fragment supports pause
        if (updateFragment) {
            // The fragment is paused only when updateFragment is true and the container holds an
            // added player fragment.
            val fragment = supportFragmentManager.findFragmentById(R.id.layout_fragment_container)
            if (fragment is BlimPlayerFragment) {
                (fragment as? BlimPlayerFragment)?.apply {
                    if (isAdded) {
                        pausePlayer()
                    }
                }
            }
        }

        // In any case tell the player to stop playing
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (audioFocusHeld) {
            // Abandons focus with the same compat listener or request object that was granted, so
            // the system can match it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                audioManager?.run {
                    focusRequestCompat?.let {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            abandonAudioFocusRequest(it.frameworkRequest as AudioFocusRequest)
                        }
                        else {
                            @Suppress("DEPRECATION")
                            abandonAudioFocus(it.listener)
                        }
                    }
                }
            } else {
                audioManager?.run {
                    audioFocusRequest?.let {
                        abandonAudioFocusRequest(it)
                    }
                }
            }
            // Cleared so the next requestAudioFocus makes a fresh request instead of returning
            // early.
            audioFocusHeld = false
        }
    }

    override fun onServiceConnected(className: ComponentName, service: IBinder) {
        // Nothing to do on connect
    }

    override fun onServiceDisconnected(arg0: ComponentName) {
        // Marks the service as unbound so onDestroy skips unbindService.
        serviceBound = false
    }
}
