/*
 * Emits an EPG to a subscriber. If an Epg was given, it is reused; otherwise data for the date
 * range is requested through EpgManager.
 */
package api.actions

import com.braveno.blimcore.data.managers.EpgManager
import com.braveno.blimcore.data.models.epg.Epg
import rx.Observable
import rx.Subscriber
import java.util.Date

class EpgFetchAction<T> internal constructor(
    private val epg: Epg?,
    private val startDate: Date,
    private val endDate: Date
) : Observable.OnSubscribe<T> {

    @Suppress("UNCHECKED_CAST")
    override fun call(tSubscriber: Subscriber<in T>) {
        if (epg == null) {
            val epgManager = EpgManager()
            // Both dates are sent as epoch milliseconds in decimal strings, and EpgCallback
            // delivers the result.
            epgManager.getEpgData(startDate.time.toString(), endDate.time.toString(), EpgCallback(tSubscriber))
        }else {
            // The given Epg is cast unchecked to T, so the observable's type must accept an Epg.
            tSubscriber.onNext(epg as T)
            tSubscriber.onCompleted()
        }
    }
}
