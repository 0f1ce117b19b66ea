/*
 * Runs the TV playback control overlay: it shows progress, seek speed, title and metadata, and the
 * audio, subtitle and episode options for one asset. After inflation, onFinishInflate binds the
 * views. setContent stores the asset, episode and season and fills the episode fragment.
 * setupControls sets the texts and creates the shared subscriptions container, then routes every
 * click and focus stream into it. onPlaybackStarted adds the periodic ticks that poll the
 * PlayerListener and push values through updateProgress. seek walks an index over a symmetric
 * speed table and reports the signed speed to the listener, and refreshPositionSubscription
 * restarts a 5-second timer that feeds positionSubject. Because subscriptions stays null until
 * setupControls runs, any adds made earlier are silently skipped.
 */
package com.braveno.tv.views

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.util.Pair
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.fragment.app.FragmentManager as s_2
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.ListRowPresenter as i0_2
import androidx.leanback.widget.Presenter

import butterknife.BindView
import butterknife.ButterKnife

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector as c_2

import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.CustomEventType
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.blimcore.data.models.asset.Episode
import com.braveno.blimcore.data.models.asset.Season
import com.braveno.tv.fragments.PlayerEpisodeSelectionFragment
import com.braveno.tv.models.Card



import app.tv.ui.AudioTrackListener
import app.tv.ui.ControllerFocusGainListener
import app.tv.ui.ControlsFocusListener
import app.tv.ui.ControlsHider
import app.tv.ui.ControlsReshowListener
import app.tv.ui.EpisodeSelectorListener
import app.tv.ui.FocusShowControlsListener
import app.tv.ui.OptionsFocusListener
import app.tv.ui.PlayPauseListener
import app.tv.ui.SeekSpeedFocusListener
import app.tv.ui.SeekSpeedPositioner
import app.tv.ui.SubtitleTrackListener

import rx.subscriptions.CompositeSubscription as b_2

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

import com.jakewharton.rxbinding.view.RxView
import com.jakewharton.rxbinding.widget.RxSeekBar



import com.google.android.exoplayer2.source.TrackGroupArray as c0_2

import rx.Subscription as h_2

import app.playback.PlaybackExperienceLogger

import rx.OnCompleteAction
import rx.OnErrorAction
import rx.OnNextAction
import rx.createSchedulers
import rx.subscribeNext

/**
 * Listens to its own hide and slide animations so that onAnimationEnd can put focus back on
 * play/pause once the options row has slid away.
 */
class PlayerController(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs), Animation.AnimationListener {
    @JvmField
    @BindView(R.id.buttonEpisodes)
    var buttonEpisodes: Button? = null

    @JvmField
    @BindView(R.id.buttonSubtitles)
    var buttonSubtitles: Button? = null

    @JvmField
    @BindView(R.id.buttonAudio)
    var buttonAudio: Button? = null

    @JvmField
    @BindView(R.id.layoutAssetInfo)
    var layoutAssetInfo: LinearLayout? = null

    @JvmField
    @BindView(R.id.layoutOptions)
    var layoutOptions: LinearLayout? = null

    @JvmField
    @BindView(R.id.layoutTvControls)
    var layoutTvControls: LinearLayout? = null

    @JvmField
    @BindView(R.id.imageButtonPlayPause)
    var imageButtonPlayPause: ImageButton? = null

    @JvmField
    @BindView(R.id.imageButtonFF)
    var imageButtonFF: ImageButton? = null

    @JvmField
    @BindView(R.id.imageButtonRW)
    var imageButtonRW: ImageButton? = null

    @JvmField
    @BindView(R.id.textViewProgress)
    var textViewProgress: TextView? = null

    @JvmField
    @BindView(R.id.textViewDuration)
    var textViewDuration: TextView? = null

    @JvmField
    @BindView(R.id.textViewTitle)
    var textViewTitle: TextView? = null

    @JvmField
    @BindView(R.id.textViewMetaData)
    var textViewMetaData: TextView? = null

    @JvmField
    @BindView(R.id.seekSpeed)
    var textViewSeekSpeed: TextView? = null

    @JvmField
    @BindView(R.id.seekBar)
    var seekBar: SeekBar? = null

    @JvmField
    val tag = "PlayerController"

    var asset: Asset? = null
    var episode: Episode? = null
    var season: Season? = null

    var episodeFragment: PlayerEpisodeSelectionFragment? = null

    /**
     * Seek throttle: the first step fires only after more than 1000 ms since initialEventTime, and
     * each later step after more than 500 ms, so a held key speeds up at a steady pace.
     */
    val initialDelayMs: Int = 1000
    val repeatDelayMs: Int = 500
    var seekDirection = SeekDirection.FORWARD
    /**
     * Symmetric table in which index 7 is 0, lower indices are backward speeds and higher ones
     * forward; for example, one forward step from 7 reports 2000 and one backward step reports
     * -2000.
     */
    val seekSpeeds = intArrayOf(-128000, -64000, -32000, -16000, -8000, -4000, -2000, 0, 2000, 4000, 8000, 16000, 32000, 64000, 128000)
    /**
     * Stays within 0..14; 7 is the neutral index that seek returns to whenever the direction
     * changes.
     */
    var speedIndex = 7

    @JvmField
    var trackSelector: c_2? = null

    // Tracks and audio
    var trackSettings: c0_2? = null
    /**
     * The first element of each Pair is read back as the String label shown for that track; the
     * list is indexed by audioIndex or subtitleIndex.
     */
    var subtitleTracks: ArrayList<Pair<*, *>>? = null
    var audioTracks: ArrayList<Pair<*, *>>? = null
    var subtitleIndex: Int = 0
    var audioIndex: Int = 0


    /**
     * -1 means no seek timing has started; seek stamps the current time on its first call and
     * again after each step it performs.
     */
    @JvmField
    var initialEventTime: Long = -1L
    /**
     * Cold observables, so every subscribe starts its own clock: progressInterval ticks every 500
     * ms and seekInterval every 200 ms, while hideTimer emits once after 5000 ms, which is what
     * lets resubscribing restart the hide countdown.
     */
    var progressInterval = rx.Observable.interval(500L, TimeUnit.MILLISECONDS)
    var seekInterval = rx.Observable.interval(200L, TimeUnit.MILLISECONDS)
    var hideTimer = rx.Observable.timer(5000L, TimeUnit.MILLISECONDS)

    var playIconVisible = true
    /**
     * True until the first seek step fires, which selects the longer initial delay.
     */
    var firstSeekStep = true
    /**
     * While true, seek does nothing and toggleControls returns from the episode list to the
     * options.
     */
    var inEpisodeSelection = false

    /**
     * Implemented by the host player. The controller sends it the signed speeds from seekSpeeds,
     * polls position and duration on each 200 ms tick and forwards them to onProgress, and passes
     * on episodes picked in the episode fragment.
     */
    interface PlayerListener {
        fun onSeekForward(speed: Long)

        fun onSeekBackward(speed: Long)

        fun getCurrentPosition(): Long

        fun getDuration(): Long

        fun onProgress(position: Long, duration: Long)

        fun onEpisodeSelected(episodeSelected: Episode?, season: Season?)

        fun onPlaybackEnded()
    }

    var listener: PlayerListener? = null

    var subscriptions: b_2? = null
    var positionSubscription: h_2? = null

    enum class SeekDirection {
        FORWARD,
        BACKWARD
    }

    fun setPlayerControllerListener(listener: PlayerListener?) {
        this.listener = listener
    }

    /**
     * Steps the seek speed in the given direction and passes it to the listener.
     *
     * @param direction [SeekDirection] describing the direction in which to
     * seek the video playback.
     */
    fun seek(direction: SeekDirection) {
        // Switching direction drops back to neutral, so the first step in the new direction gives
        // ±2000 instead of walking back across the table from the other side.
        if (seekDirection != direction) {
            seekDirection = direction
            speedIndex = 7
        }
        if (initialEventTime == -1L) {
            initialEventTime = System.currentTimeMillis()
        }
        // Worked case: a first call at t=0 only stamps the time; a call at t=600 does nothing; a
        // call at t=1100 moves the index from 7 to 8, and after that each step needs more than 500
        // ms.
        val eventDelay: Long = if (firstSeekStep) (initialDelayMs).toLong() else repeatDelayMs.toLong()
        val optionsWiew = layoutOptions
        // No step is taken while the episode list or the options row is showing, so D-pad presses
        // there are not taken as seeking; a null options layout counts as hidden.
        if (System.currentTimeMillis() - initialEventTime > eventDelay && !inEpisodeSelection && (optionsWiew == null || optionsWiew.visibility != VISIBLE)) {
            Log.d("EVENT TIME", "Time: " + (System.currentTimeMillis() - initialEventTime))
            when (direction) {
                SeekDirection.FORWARD -> {
                    // Clamped at the ends, so holding forward at index 14 keeps reporting 128000.
                    if (speedIndex != seekSpeeds.size - 1) {
                        speedIndex++
                    }
                    textViewSeekSpeed?.visibility = VISIBLE
                    listener?.onSeekForward(seekSpeeds[speedIndex].toLong())
                }
                SeekDirection.BACKWARD -> {
                    if (speedIndex != 0) {
                        speedIndex--
                    }
                    textViewSeekSpeed?.visibility = VISIBLE
                    listener?.onSeekBackward(seekSpeeds[speedIndex].toLong())
                }
                else -> {
                }
            }
            // Mirrored indices share one magnitude label, for example 3 and 11 both show the x16
            // string, and 7 shows the zero label.
            when (speedIndex) {
                0, 14 -> textViewSeekSpeed?.text = resources.getString(R.string.tag_speed_x128)
                1, 13 -> textViewSeekSpeed?.text = resources.getString(R.string.tag_speed_x64)
                2, 12 -> textViewSeekSpeed?.text = resources.getString(R.string.tag_speed_x32)
                3, 11 -> textViewSeekSpeed?.text = resources.getString(R.string.tag_speed_x16)
                4, 10 -> textViewSeekSpeed?.text = resources.getString(R.string.tag_speed_x8)
                5, 9 -> textViewSeekSpeed?.text = resources.getString(R.string.tag_speed_x4)
                6, 8 -> textViewSeekSpeed?.text = resources.getString(R.string.tag_speed_x2)
                7 -> textViewSeekSpeed?.text = resources.getString(R.string.tag_speed_x0)
            }
            firstSeekStep = false
            // Restamping after a step makes the next step wait a full repeat delay from this
            // moment.
            initialEventTime = System.currentTimeMillis()
        }
    }

    /**
     * Clear the subscriptions
     */
    fun clearSubscriptions() {
        // Unsubscribes everything added so far. A composite in this state also unsubscribes
        // anything added to it later, until setupControls creates a new one.
        if (subscriptions != null)
            subscriptions!!.unsubscribe()
    }

    /**
     * Formats a given time in milliseconds into the h:mm:ss format.
     *
     * @param time Time in milliseconds to be formatted.
     * @return String representing the [time] parameter in the h:mm:ss format.
     */
    fun formatTime(time: Long): String {
        // Integer division already truncates, so the floor calls change nothing for non-negative
        // input; 3,725,000 ms gives 3725 s, 62 % 60 = 2 minutes and 1 hour, giving "1:02:05".
        // Hours are neither padded nor capped.
        val seconds = Math.floor((time / 1000).toDouble()).toInt()
        val minutes = Math.floor((seconds / 60).toDouble()).toInt() % 60
        val hours = ((seconds / 60) / 60).toString() + ":" + padTwoDigits(minutes % 60) + ":" + padTwoDigits(seconds % 60)
        return hours
    }

    /**
     * Checks if any of the options is visible at the moment.
     *
     * @return true if any of the option button is visible.
     */
    fun isAnyButtonVisible(): Boolean {
        // A null button counts as not visible; onPlaybackStarted uses the result to decide whether
        // the options row should appear at all.
        return buttonEpisodes?.visibility == VISIBLE
                || buttonAudio?.visibility == VISIBLE
                || buttonSubtitles?.visibility == VISIBLE
    }

    /**
     * Restarts the timer that hides the controller.
     */
    fun refreshPositionSubscription() {
        // Removing the old timer subscription from the composite also unsubscribes it, so only one
        // hide countdown runs at a time.
        if (positionSubscription != null) {
            subscriptions?.remove(positionSubscription!!)
        }
        // A new subscription to the cold timer starts a fresh 5-second count; it waits on the
        // computation scheduler and delivers to positionSubject on the main thread. Before
        // setupControls there is no composite, so the subscription runs but is not tracked.
        positionSubscription = hideTimer
                .onBackpressureDrop()
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(positionSubject)
        subscriptions?.add(positionSubscription!!)
    }

    /**
     * One instance, given this controller, receives every run of the hide timer.
     */
    val positionSubject = ControlsHider<Long>(this)

    /**
     * Leaves the episode selection, or hides the options or the whole controller.
     */
    fun toggleControls() {
        // Check if episode selection is visible
        if (inEpisodeSelection) {
            // Return from the episode selection to the options
            inEpisodeSelection = false
            // Finds the card whose episode id matches the fragment's selected episode, so that
            // reopening the list lands on it; the last match wins and the default is 0.
            if (episodeFragment != null && episodeFragment!!.episodeAdapter.size() != 0) {
                var currentSelectedPosition = 0
                for (i in episodeFragment!!.playbackState.cards!!.indices) {
                    val card = episodeFragment!!.playbackState.cards!![i]
                    if (null != episodeFragment!!.selectedEpisode &&
                            card.episode!!.id!! == episodeFragment!!.selectedEpisode!!.id) {
                        currentSelectedPosition = i
                    }
                }
                // Selects row 0 and, through the row task, the card at currentSelectedPosition
                // without a smooth scroll.
                episodeFragment!!.setSelectedPosition(0, false, i0_2.SelectItemViewHolderTask(currentSelectedPosition))
            }
            episodeFragment?.view?.visibility = GONE
            layoutAssetInfo?.visibility = VISIBLE
            layoutOptions?.visibility = VISIBLE
            // Focus goes to the episodes button, the entry that opened the list, and the hide
            // countdown starts again.
            buttonEpisodes?.requestFocus()
            refreshPositionSubscription()
        } else if ((layoutOptions != null)
                && (layoutOptions!!.visibility == VISIBLE)) {
            val animationBottomDown = AnimationUtils.loadAnimation(context,
                    R.anim.bottom_down)
            // When this animation ends, onAnimationEnd sees the overlay visible with the options
            // gone and focuses play/pause a second time.
            animationBottomDown.setAnimationListener(this)
            layoutOptions?.startAnimation(animationBottomDown)
            layoutOptions?.visibility = View.GONE
            focusPlayPause()
            refreshPositionSubscription()
        } else if (visibility == VISIBLE) {
            val animationBottomDown = AnimationUtils.loadAnimation(context,
                    R.anim.bottom_down)
            animationBottomDown.setAnimationListener(this)
            this.startAnimation(animationBottomDown)
            // The overlay becomes INVISIBLE rather than GONE; onAnimationEnd then leaves focus
            // alone because the overlay is no longer visible.
            visibility = View.INVISIBLE
        }
    }

    /**
     * Get the current audio track string.
     *
     * @return String representing the current audio track.
     */
    fun getCurrentAudioTrack(): String {
        // A null list gives ""; an index outside the list makes ArrayList.get throw.
        return audioTracks?.get(audioIndex)?.first as String? ?: ""
    }

    /**
     * Get the current subtitle track string.
     *
     * @return String representing the current subtitle track.
     */
    fun getCurrentSubtitleTrack(): String {
        return subtitleTracks?.get(subtitleIndex)?.first as String? ?: ""
    }

    /**
     * Check whether the options are hidden or not.
     *
     * @return true if the options are hidden.
     */
    val isOptionsHidden: Boolean get() = layoutOptions == null || layoutOptions!!.visibility != VISIBLE

    /**
     * Logs an interaction either from the user or inactivity of it on the screen.
     *
     * @param eventName String name of the event that is being logged.
     * @param from[Nullable] String optional argument indicating where the user comes from.
     * @param seekPosition[Nullable] String optional argument showing the seek position of the video.
     * @param audio[Nullable] String optional argument showing the language of the audio.
     * @param subtitle[Nullable] String optional argument showing the language of the subtitles
     * @param previousValue[Nullable] Integer optional argument showing the previous volume.
     * @param currentValue[Nullable] Integer optional argument showing the current volume.
     */
    fun trackEvent(eventName: String, from: String?, seekPosition: String?, audio: String?,
                   subtitle: String?, previousValue: Int?, currentValue: Int?) {

        // Builds the event parameters step by step; each field is added only when its source is
        // present, and a NullPointerException while reading one falls back for that field alone.
        val params = HashMap<String, Any>()

        params["eventType"] = CustomEventType.Other
        params["eventName"] = eventName

        if (null != asset) {
            try {
                // If reading the id throws, "unknown" is recorded instead.
                asset!!.id?.let { params["assetId"] = it.toInt().toString() }
            } catch (npe: NullPointerException) {
                npe.printStackTrace()
                params["assetId"] = "unknown"
            }

            try {
                // Falls back to the plain title only when reading the editorial title throws.
                asset!!.titleEditorial?.let { params["assetTitle"] = it }
            } catch (npe: NullPointerException) {
                npe.printStackTrace()
                asset!!.title?.let { params["assetTitle"] = it }
            }

            if (asset!!.category != null) {
                params["category"] = asset!!.category!!
            }

            try {
                // Looks up the current episode's season in the asset's season list by id, and the
                // last match wins. If the season id exists but no season matches, seasonNumber
                // stays null and is recorded as the text "null".
                val currentSeasonId = asset!!.currentEpisode?.parentSeason?.id?.toInt()
                if (currentSeasonId != null) {
                    var seasonNumber: Int? = null
                    try {
                        for (i in 0 until asset!!.seasons!!.size) {
                            if (asset!!.seasons!![i].id == currentSeasonId) {
                                seasonNumber = asset!!.seasons!![i].number
                            }
                        }
                    } catch (npe: NullPointerException) {
                        npe.printStackTrace()
                    } catch (ex: ArithmeticException) {
                        ex.printStackTrace()
                    }

                    params["seasonNumber"] = seasonNumber.toString()
                }
            } catch (npe: NullPointerException) {
                npe.printStackTrace()
            }

        }
        if (null != episode) {
            try {
                // A failure while reading the episode number records the episode title under the
                // same key.
                episode!!.episodeNumber?.let { params["episodeNumber"] = it.toInt().toString() }
            } catch (npe: NullPointerException) {
                episode!!.title?.let { params["episodeNumber"] = it }
            }

        }
        if (from != null) {
            params["from"] = from
        }

        if (seekPosition != null) {
            params["seekPosition"] = seekPosition
        }

        if (audio != null) {
            params["audio"] = audio
        }

        if (subtitle != null) {
            params["subtitle"] = subtitle
        }

        // Filled only when both volumes are given and differ; previous 5 and current 0, for
        // example, give "decrease" with mute "true".
        if (null != currentValue && null != previousValue && currentValue != previousValue) {
            val variation = if (currentValue > previousValue) "increase" else "decrease"
            params["variation"] = variation
            params["mute"] = (currentValue == 0).toString()
        }



        // Every event is sent as a custom event from the "Player TV" screen.
        BlimAnalytics.fireTVEvent(SDKFeature.CustomEvent, params, "Player TV")
    }

    /**
     * Shows the play icon.
     */
    fun showPlayIcon() {
        // playIconVisible is kept in step with the icon so that other code can tell which state
        // the button shows.
        playIconVisible = true
        imageButtonPlayPause?.setImageResource(R.drawable.ic_tv_play)
    }

    /**
     * Fills the title and metadata texts and subscribes to the controls' clicks and focus changes.
     */
    fun setupControls() {
        // Play/pause is made focusable before focusPlayPause runs, and the seek bar is taken out
        // of D-pad focus so that navigation skips it.
        imageButtonPlayPause?.isFocusable = true
        focusPlayPause()
        seekBar?.isFocusable = false

        // Episode content: the title falls back from the show title to the asset title to "", and
        // the metadata reads like "T01 - E05 - <episode title>" for season 1, episode 5.
        if (this.episode != null) {
            try {
                val formattedSeason = String.format(Locale.ROOT,
                        "%02d", season?.number)
                val formattedEpisode = String.format(Locale.ROOT,
                        "%02d", episode!!.episodeNumber)
                textViewTitle?.text = asset?.parentShow?.titleEditorial
                        ?: asset?.titleEditorial ?: ""
                textViewMetaData?.text = "T$formattedSeason - E$formattedEpisode - " + episode!!.titleEditorial
            } catch (ex: NullPointerException) {
                textViewTitle?.text = (episode?.titleEditorial
                        ?: "")
                        .uppercase(Locale.getDefault())
                textViewMetaData?.text = ""
            }

        } else {
            // Without an episode there is nothing to choose from, so the episodes button is
            // removed from the options row.
            buttonEpisodes?.visibility = GONE
            try {
                textViewTitle?.text = (asset?.titleEditorial
                        ?: "")
                        .uppercase(Locale.getDefault())
                // Builds "<year> - <minutes> MIN". The year comes from parsing the leading "yyyy"
                // of airDate, and duration is divided by 60, so 5400 gives "90 MIN". A
                // ParseException yields null, which concatenates as "null".
                textViewMetaData?.text = SimpleDateFormat(
                        "yyyy",
                        Locale.ROOT)
                        .let {
                            try {
                                val date = it.parse(asset?.airDate)
                                val cal = Calendar.getInstance()
                                cal.time = date
                                cal[Calendar.YEAR].toString()
                            } catch (e: ParseException) {
                                e.printStackTrace()
                                null
                            }
                        } + " - " +
                        (asset?.duration ?: 0)
                                .div(60)
                                .toString() +
                        " MIN"
            } catch (npe: NullPointerException) {
                // A null airDate makes the parse throw here, leaving only the upper-cased title
                // set.
                npe.printStackTrace()
                textViewTitle?.text = (asset?.titleEditorial ?: "")
                        .uppercase(Locale.getDefault())
            }

        }

        // A fresh composite on every call; all adds below, in onPlaybackStarted and in
        // refreshPositionSubscription go into this instance.
        subscriptions = b_2()

        seekBar?.let {
            // Seek bar changes are routed to a positioner given the bar and this controller.
            RxSeekBar.changes(it)
                    .subscribe(SeekSpeedPositioner(it, this@PlayerController))
        }

        imageButtonPlayPause?.let {
            // Every click and focus stream is handed to a listener object built with this
            // controller, and each subscription is added to the composite so that
            // clearSubscriptions ends it.
            subscriptions?.add(RxView.clicks(it)
                    .subscribe(PlayPauseListener(this@PlayerController)))
        }
        buttonAudio?.let {
            subscriptions?.add(RxView.clicks(it)
                    .subscribe(AudioTrackListener(this@PlayerController)))
        }
        buttonSubtitles?.let {
            subscriptions?.add(RxView.clicks(it)
                    .subscribe(SubtitleTrackListener(this@PlayerController)))
        }
        buttonEpisodes?.let {
            subscriptions?.add(RxView.clicks(it)
                    .subscribe(EpisodeSelectorListener(this@PlayerController)))
        }
        buttonAudio?.let {
            subscriptions?.add(RxView.focusChanges(it)
                    .subscribe(ControlsFocusListener(this@PlayerController)))
        }
        buttonEpisodes?.let {
            subscriptions?.add(RxView.focusChanges(it)
                    .subscribe(OptionsFocusListener(this@PlayerController)))
        }
        buttonSubtitles?.let {
            subscriptions?.add(RxView.focusChanges(it)
                    .subscribe(ControlsReshowListener(this@PlayerController)))
        }
        imageButtonPlayPause?.let {
            subscriptions?.add(RxView.focusChanges(it)
                    .subscribe(SeekSpeedFocusListener(this@PlayerController)))
        }
        imageButtonFF?.let {
            subscriptions?.add(RxView.focusChanges(it)
                    .subscribe(FocusShowControlsListener(this@PlayerController)))
        }
        imageButtonRW?.let {
            subscriptions?.add(RxView.focusChanges(it)
                    .subscribe(ControllerFocusGainListener(this@PlayerController)))
        }

        // Starts the first hide countdown once the controls are wired up.
        refreshPositionSubscription()
    }

    /**
     * Starts the progress updates and shows the controller for content without a "live" keyword.
     */
    fun onPlaybackStarted(show: Boolean) {
        // The show flag only controls the analytics event; whether the overlay appears depends on
        // the live keyword test below.
        if (show) {
            trackEvent("playback", "Player", null, null, null, null, null)
        }

        // Every 200 ms, if the listener supplies both position and duration, the bar and labels
        // are refreshed and the same values are passed to onProgress.
        subscriptions?.add(
                seekInterval.onBackpressureDrop()
                        .subscribeNext { _ ->
                            listener?.getCurrentPosition()?.let { currentPosition ->
                                listener?.getDuration()?.let { duration ->
                                    updateProgress(this@PlayerController, currentPosition, duration)
                                    listener?.onProgress(currentPosition, duration)
                                }
                            }
                        })

        subscriptions?.let { subscriptionList ->
            val progressTicks = progressInterval.onBackpressureDrop()
            val schedulers = createSchedulers()
            // On each 500 ms tick, delivered on the main scheduler, a negative seek bar value is
            // reset: to progress 100 while the options are hidden, or to secondary progress 100
            // while they are shown. updateProgress then sets max back to the duration.
            subscriptionList.add(progressTicks
                    .subscribeOn(schedulers.ioScheduler)
                    .observeOn(schedulers.mainScheduler)
                    .onBackpressureDrop()
                    .subscribe(OnNextAction<Long> { aLong ->
                        if (seekBar != null && seekBar!!.progress < 0) {
                            val duration = listener?.getDuration()
                            if (visibility == VISIBLE && (layoutOptions == null || layoutOptions!!.visibility != VISIBLE)) {
                                seekBar!!.progress = 100
                                seekBar!!.secondaryProgress = 0
                                if (null != duration) {
                                    updateProgress(this@PlayerController, seekBar!!.progress.toLong(), duration)
                                }
                            } else if (visibility == VISIBLE) {
                                if (layoutOptions != null && layoutOptions!!.visibility == VISIBLE) {
                                    seekBar!!.secondaryProgress = 100
                                    seekBar!!.progress = 0
                                    if (null != duration) {
                                        updateProgress(this@PlayerController, seekBar!!.secondaryProgress.toLong(), duration)
                                    }
                                }
                            }
                        }
                    }, OnErrorAction(null), OnCompleteAction(null)))
        }

        // Shows the controller only when no keyword of the asset matches "live".
        try {
            // Any keyword equal to "live", ignoring case, marks a live event, and in that case the
            // overlay is not shown here.
            val isLiveEvent = asset?.keywords?.firstOrNull { keyword ->
                keyword.equals("live", true)
            }

            if (null == isLiveEvent) {
                // FF and RW stay unfocusable, so focus stays on play/pause; the options row
                // appears only if at least one option button is visible.
                imageButtonFF?.isFocusable = false
                imageButtonRW?.isFocusable = false
                startAnimation(AnimationUtils.loadAnimation(context,
                        R.anim.bottom_up))
                layoutOptions?.visibility = if (isAnyButtonVisible()) View.VISIBLE else View.GONE
                visibility = VISIBLE
                refreshPositionSubscription()
            }
        } catch (ex: NullPointerException) {
            // If the live check throws, the overlay is shown anyway with the same steps as the
            // non-live path.
            ex.printStackTrace()
            imageButtonFF?.isFocusable = false
            imageButtonRW?.isFocusable = false
            startAnimation(AnimationUtils.loadAnimation(context,
                    R.anim.bottom_up))
            layoutOptions?.visibility = if (isAnyButtonVisible()) View.VISIBLE else View.GONE
            visibility = VISIBLE
            refreshPositionSubscription()
        }

    }

    /**
     * Index 0 sets the Spanish label and the preferred audio language "es"; any other index sets
     * the original label and "en". The index is not checked against audioTracks, and force
     * re-applies the current index.
     */
    fun setAudioTrack(index: Int, force: Boolean) {
        if (audioIndex != index || force) {
            if (index == 0) {
                buttonAudio?.text = resources.getString(R.string.tag_audio_spanish)
                trackSelector?.buildUponParameters()?.let { param ->
                    param.setPreferredAudioLanguage("es")
                    trackSelector?.setParameters(param)
                }
            } else {
                buttonAudio?.text = resources.getString(R.string.tag_audio_original)
                trackSelector?.buildUponParameters()?.let { param ->
                    param.setPreferredAudioLanguage("en")
                    trackSelector?.setParameters(param)
                }
            }
            audioIndex = index
        }
    }

    /**
     * Sets the subtitle track from the set tracks.
     *
     * @param index integer position on the list of tracks available.
     * @param force should follow or set the track even if the index is the same.
     *
     * @see PlayerController.setAudioTrack
     */
    fun setSubtitleTrack(index: Int, force: Boolean) {
        // Index 0 shows the disabled label with preferred text language "en"; an index inside
        // subtitleTracks shows the enabled label with "es". An out-of-range index changes neither
        // the label nor the selector, but subtitleIndex still takes its value.
        if (subtitleIndex != index || force) {
            if (index == 0) {
                buttonSubtitles?.text = resources.getString(R.string.tag_subtitle_disabled)
                trackSelector?.buildUponParameters()?.let { param ->
                    param.setPreferredTextLanguage("en")
                    trackSelector?.setParameters(param)
                }
            } else if (!(subtitleTracks == null || subtitleTracks!!.size <= index)) {
                buttonSubtitles?.text = resources.getString(R.string.tag_subtitle_enabled)
                trackSelector?.buildUponParameters()?.let { param ->
                    param.setPreferredTextLanguage("es")
                    trackSelector?.setParameters(param)
                }
            }
            subtitleIndex = index
        }
    }

    /**
     * Sets the content of the player and fills the episode selection with the episodes
     * of every season. The card of the given episode is selected, or the first card
     * if none matches.
     *
     * @param asset  Asset object containing details of the asset.
     * @param episode Episode object containing details of the asset.
     * @param season Season object containing details of the asset.
     */
    fun setContent(asset: Asset?, episode: Episode?, season: Season?) {
        // The fields are stored before anything else, so trackEvent and setupControls read this
        // content afterwards.
        this.asset = asset
        this.episode = episode
        this.season = season
        var episodeType: Episode? = null

        // Sets the episodes of each season
        val totalEpisodes = ArrayList<Card>()
        // Flattens every season's episodes, in order, into one card list, and remembers the
        // episode whose non-null id matches the given one; the last match wins.
        asset?.seasons?.forEach { seasonCurrent ->
            totalEpisodes.addAll(seasonCurrent.episodes.map { episodeCurrent ->
                if (episodeCurrent.id != null && episodeCurrent.id == episode?.id) {
                    episodeType = episodeCurrent
                }
                Card(episode = episodeCurrent, season = seasonCurrent)
            })
        }

        episodeFragment?.run {
            // cards and selectedEpisode are replaced on every call, but the adapter is filled only
            // while it is empty, so later calls leave the displayed rows as they were.
            cards = totalEpisodes
            selectedEpisode = episodeType

            if (episodeAdapter.size() == 0) {
                // playerHeader and playerRow must be non-null here, and every card's episode id
                // must be non-null for the comparison, or the !! operators throw.
                playbackState.category = playerHeader!!.name
                playbackState.cards = cards
                var currentSelectedPosition = 0
                playbackState.cards!!.forEachIndexed { index, card ->
                    if (null != selectedEpisode && card.episode!!.id!! == selectedEpisode!!.id) {
                        currentSelectedPosition = index
                    }
                    playerAdapter?.add(card)
                }
                episodeAdapter.add(playerRow!!)
                // Selects row 0 and the card of the given episode, or the first card when nothing
                // matched.
                setSelectedPosition(0, false, i0_2.SelectItemViewHolderTask(currentSelectedPosition))
            }
        }

        // Content without an episode goes through the live check, which may hide the transport
        // buttons.
        if (episode == null) {
            setLive(asset)
        }
    }


    override fun onAnimationEnd(anim: Animation) {
        // Only after the options row slides away, with the overlay still visible, does focus
        // return to play/pause; after the whole overlay hides, focus is left alone.
        if (visibility == VISIBLE && (layoutOptions == null || layoutOptions!!.visibility != VISIBLE)) {
            focusPlayPause()
        }
    }

    override fun onAnimationRepeat(anim: Animation) {}

    override fun onAnimationStart(anim: Animation) {}

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Binding must happen first, since focusPlayPause and every later method go through the
        // bound fields.
        ButterKnife.bind(this, this)
        focusPlayPause()
        // The CHANGING transition animates this layout when children change size, for example when
        // the options row switches to GONE.
        val mLayoutTransition = LayoutTransition()
        mLayoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        layoutTransition = mLayoutTransition
    }

    /**
     * Shows the media transport controls.
     *
     *
     * When the controls are shown, the hide timer is restarted so that
     * they hide after the timeout.
     *
     * @param show A boolean value indicating whether to show the controls.
     */
    fun showControls(show: Boolean) {
        try {
            // Does nothing when show is false or the overlay is already visible, and does nothing
            // for live content; hiding goes through toggleControls.
            if (show && visibility != VISIBLE) {
                val isLiveEvent = asset?.keywords?.firstOrNull { keyword ->
                    keyword.equals("live", true)
                }
                if (null == isLiveEvent) {
                    imageButtonFF?.isFocusable = false
                    imageButtonRW?.isFocusable = false
                    startAnimation(AnimationUtils.loadAnimation(context,
                            R.anim.bottom_up))
                    visibility = View.VISIBLE
                    refreshPositionSubscription()
                    // Unlike onPlaybackStarted, this path ends with FF and RW focusable again.
                    imageButtonFF?.isFocusable = true
                    imageButtonRW?.isFocusable = true
                }
            }
        } catch (ex: NullPointerException) {
            // If the live check throws, the overlay is shown anyway with the same steps.
            ex.printStackTrace()
            imageButtonFF?.isFocusable = false
            imageButtonRW?.isFocusable = false
            startAnimation(AnimationUtils.loadAnimation(context,
                    R.anim.bottom_up))
            visibility = View.VISIBLE
            refreshPositionSubscription()
            imageButtonFF?.isFocusable = true
            imageButtonRW?.isFocusable = true
        }

    }

    fun clearButtonFocus() {
        // All three transport buttons lose focus and focusability, so a later focus request can
        // only land where it is re-enabled.
        imageButtonFF?.clearFocus()
        imageButtonFF?.isFocusable = false
        imageButtonRW?.clearFocus()
        imageButtonRW?.isFocusable = false
        imageButtonPlayPause?.clearFocus()
        imageButtonPlayPause?.isFocusable = false
    }

    fun focusPlayPause() {
        // Clearing first means play/pause is the only transport button that can take focus after
        // this call.
        clearButtonFocus()
        imageButtonPlayPause?.isFocusable = true
        imageButtonPlayPause?.requestFocus()
    }

    fun padTwoDigits(x: Int): String {
        // 7 gives "07" and 12 gives "12".
        return if (x <= 9) "0$x" else x.toString()
    }

    fun setFragmentManager(fragmentManager: s_2?) {
        // The cast is non-null, so a null manager or a missing fragment makes this line throw. The
        // fragment starts hidden until the episode list is opened.
        episodeFragment = fragmentManager
                ?.findFragmentById(R.id.episodeFragment) as PlayerEpisodeSelectionFragment
        episodeFragment?.view?.visibility = GONE
        episodeFragment?.run {
            setOnItemViewClickedListener(object : androidx.leanback.widget.BaseOnItemViewClickedListener<Any> {
                override fun onItemClicked(holder: Presenter.ViewHolder?, item: Any?, rowViewHolder: RowPresenter.ViewHolder?, row: Any?) {
                    // Calls markUserInterrupted on the logger for the current asset on every card
                    // click, before the episode is forwarded.
                    PlaybackExperienceLogger.getInstance(this@PlayerController.asset).markUserInterrupted()
                    // An episode is forwarded only when a season is set and the item is a Card;
                    // the card's own season is preferred over the current one.
                    this@PlayerController.season?.let { season ->
                        if (item is Card) {
                            this@PlayerController.listener?.onEpisodeSelected(item.episode, item.season ?: season)
                        }
                    }
                }
            })
        }
    }

    fun setTrackSelector(trackSelector: c_2) {
        this.trackSelector = trackSelector
    }

    /**
     * Lets the caller stamp when a key press began, so that seek measures its throttle from that
     * moment; -1 makes the next seek call stamp it itself.
     */
    fun setInitialEventTime(initialEventTime: Long) {
        this.initialEventTime = initialEventTime
    }

    /**
     * Hides the playback buttons for a live event. The buttons are set to
     * [View.GONE] if one of the keywords of the asset matches "live".
     *
     * @param asset Is the object containing the details of the asset that will be played.
     */
    fun setLive(asset: Asset?) {
        // Uses the same "live" keyword test as onPlaybackStarted; a null asset or keyword list
        // counts as not live and leaves the buttons visible.
        val isLiveEvent = asset?.keywords?.firstOrNull { keyword ->
            keyword.equals("live", true)
        }
        val visibility = if (null != isLiveEvent) View.GONE else View.VISIBLE
        imageButtonPlayPause?.visibility = visibility
        imageButtonRW?.visibility = visibility
        imageButtonFF?.visibility = visibility
    }

    companion object {
        @JvmStatic
        fun updateProgress(view: PlayerController, progressMilis: Long, durationTimeMilis: Long) {
            // Setting max to the duration in ms lets the progress be given in ms too; position
            // 60000 of 3600000 fills 1/60 of the bar and the labels read "0:01:00" and "1:00:00".
            view.seekBar?.max = durationTimeMilis.toInt()
            if (view.visibility == View.VISIBLE && (view.layoutOptions == null || view.layoutOptions!!.visibility != View.VISIBLE)) {
                view.seekBar?.progress = progressMilis.toInt()
                view.seekBar?.secondaryProgress = 0
            } else if (view.visibility == View.VISIBLE) {
                // While the options row shows, the position goes to secondary progress and primary
                // progress drops to 0. When the overlay is not visible, the bar is not touched,
                // but the labels below still update.
                if (view.layoutOptions != null && view.layoutOptions!!.visibility == View.VISIBLE) {
                    view.seekBar?.progress = 0
                    view.seekBar?.secondaryProgress = progressMilis.toInt()
                }
            }
            view.textViewDuration?.text = view.formatTime(durationTimeMilis)
            view.textViewProgress?.text = view
                    .formatTime(progressMilis)
        }
    }
}
