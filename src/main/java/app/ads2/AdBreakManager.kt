package app.ads2

import api.actions.AdEventAction
import com.braveno.blimcore.data.models.ads.service.TrackingEvent
import java.util.Collections
import rx.subjects.PublishSubject
import rx.functions.Action0
import rx.functions.Action1

/**
 * Single shared ad state for playback, driven by repeated calls with the current player position.
 */
object AdBreakManager {

    var avails: List<AvailInfo>? = null

    var adBreaks: List<AdInfo>? = null

    var lastUpdateMillis = 0L

    @JvmField val availsSubject = PublishSubject.create<List<AvailInfo>>()

    var adActive: Boolean = false

    /**
     * Position to return to once the current ad ends; -1 when none was recorded.
     */
    var selectedPosition = -1L

    //Ad detection is suppressed until this time
    var suppressUntilMillis = 0L

    @JvmStatic
    fun getAdPlayerInfo(currentMillis: Long): AdPlayerInfo {

        val activeAvails = avails
        if (   activeAvails == null            //No avails
            || activeAvails.isEmpty()          //Avail list is empty
            || System.currentTimeMillis() <= suppressUntilMillis  //Temporary suppression/delay
            )
            return AdPlayerInfo(false, "", 0, "")

        val activeAdBreak = adBreaks?.firstOrNull {it.startTimeInMillis <= currentMillis && it.endTimeInMillis >= currentMillis}
        val clickThroughLink =  activeAdBreak?.clickThroughLink ?: ""

        if (!adActive) {
            //If an already-seen ad is playing or about to start, seek past its end
            val seekAd = activeAvails.firstOrNull { avail-> avail.seen && avail.startTimeInMillis <= currentMillis+500 && avail.endTimeInMillis >= currentMillis }
            if (seekAd != null) {
                suppressUntilMillis = System.currentTimeMillis() + 1000
                return AdPlayerInfo(false, "", 0, clickThroughLink="", seekToPosition = seekAd.endTimeInMillis.toLong()+500)
            }
        }

        //Normal ad playback
        val adAvail = activeAvails.firstOrNull { avail -> !avail.seen && avail.startTimeInMillis <= currentMillis && avail.endTimeInMillis >= currentMillis }
        if (adAvail != null) {
            adActive = true

            selectedPosition = adAvail.selectedSeekPosition
            val remainingMillis = (adAvail.endTimeInMillis - currentMillis).toInt()
            // remainingMillis is an Int and the duration a Double, so the division keeps its
            // fraction. For example, 15000 ms left of 30000 gives 50.
            val progress = (remainingMillis / adAvail.durationInMillis * 100).toInt()
            // The avail is marked seen in its last 550 ms, so it is skipped on later passes.
            if (remainingMillis < 550 && !adAvail.seen) {
                adAvail.seen = true
            }
            // Seconds are truncated, so 14999 ms shows "14".
            return AdPlayerInfo(true, (remainingMillis/1000).toString(), progress, clickThroughLink=clickThroughLink)
        }

        //Ad has just ended: seek to the position selected before it
        if (adActive) {
            adActive = false
            return AdPlayerInfo(true, "0", 0, clickThroughLink, seekToPosition = selectedPosition)
        }

        return AdPlayerInfo(false, "", 0, "")
    }

    /**
     * Returns the position to seek to, or null if no seek is required.
     * Stores the requested position on the avail that is sought to.
     */
    @JvmStatic
    fun getSeekTarget(isForward: Boolean, currentMills: Long, previousMillis: Long): Long? {
        if (avails == null)
            return null

        //Avail containing the requested position
        val activeAvail = avails?.firstOrNull { it.startTimeInMillis <= currentMills && it.endTimeInMillis >= currentMills }

        //No avail at the requested position
        if (activeAvail == null) {
            if (isForward) {
                //Seek forward to the unstarted avail
                val unstartedAvail = findUnstartedAvail()
                if (unstartedAvail != null && !unstartedAvail.seen) {
                    unstartedAvail.selectedSeekPosition = currentMills
                    return unstartedAvail.startTimeInMillis.toLong()
                }
                return null
            } else {
                var skipAvail:AvailInfo? = null
                //If the seek skipped unseen avails, seek to the last one skipped
                val availList = avails
                // Only when the position moved later. The list is reversed so the last matching
                // avail in list order is the one chosen.
                if (previousMillis < currentMills && availList != null) {
                    val orderedAds = when {
                        availList.size > 1 -> availList.toMutableList().also { Collections.reverse(it) }
                        else -> availList.toList()
                    }
                    // The avail must lie wholly between the previous and current positions.
                    skipAvail = orderedAds?.firstOrNull { !it.seen && previousMillis <= it.startTimeInMillis && it.endTimeInMillis <= currentMills }
                }
                if (skipAvail != null && !skipAvail.seen) {
                    skipAvail.selectedSeekPosition = currentMills
                    return skipAvail.startTimeInMillis.toLong()
                }
                return null
            }
        }

        // For the avail starting at 0, only a seen one causes a seek, 500 ms past its end. Any
        // other unseen avail seeks to its start.
        if (activeAvail == findUnstartedAvail()) {
            //Already seen: seek past its end
            if (activeAvail.seen)
                return activeAvail.endTimeInMillis.toLong()+500
        } else {
            //Not seen yet: seek to its start
            if (!activeAvail.seen)
                return activeAvail.startTimeInMillis.toLong()
        }
        return null
    }

    //The avail that starts at 0
    fun findUnstartedAvail(): AvailInfo? = avails?.firstOrNull { it.startTimeInMillis == 0.0 }

    fun fireTrackingEvents(event: String?, currentMillis: Long) {
        val activeAd = adBreaks?.firstOrNull {it.startTimeInMillis <= currentMillis && it.endTimeInMillis >= currentMillis}
        if (activeAd != null) {
            //Filter for applicable events
            val webEvents = activeAd.trackingEvents.filter { it.eventType == event }

            //Loop through applicable urls
            webEvents.forEach {event ->
                event.beaconUrls.forEach { url ->
                    rx.Observable.unsafeCreate(rx.internal.operators.OnSubscribeLift(AdEventAction<String>(url), rx.internal.operators.OperatorOnBackpressureBuffer.instance()))
                        .subscribeOn(rx.schedulers.Schedulers.newThread())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(BeaconSuccessAction, BeaconErrorAction, EmptyCompletionAction)
                }
            }
        }
    }

    data class AdInfo(val id: String?, val startTimeInMillis: Double, val endTimeInMillis: Double, val durationInMillis: Double, val clickThroughLink: String?, val trackingEvents: List<TrackingEvent>)

    data class AvailInfo(val id: String?, val startTimeInMillis: Double, val endTimeInMillis: Double, val durationInMillis: Double, var seen: Boolean = false, var selectedSeekPosition: Long = -1)

    /**
     * seekToPosition of -1 means no seek.
     */
    data class AdPlayerInfo(val isAdPlaying: Boolean, val remainingTime: String, val progress: Int, val clickThroughLink: String, var seekToPosition: Long = -1)

    object BeaconSuccessAction : Action1<String> {
        override fun call(url: String) {
            //Beacon request succeeded
        }
    }

    object BeaconErrorAction : Action1<Throwable> {
        override fun call(error: Throwable) {
            //Beacon request failed
        }
    }

    object EmptyCompletionAction : Action0 {
        override fun call() {
            // No-op
        }
    }
}
