/*
 * Fetches EPG listing data for one channel id; ListingResultCallback turns the answer into stream
 * events.
 */
package api.actions

import com.braveno.blimcore.data.managers.EpgManager
import com.braveno.blimcore.data.models.epg.Listing

class ListingAction<T>(private val channelId: String) : rx.Observable.OnSubscribe<T> {

    override fun call(subscriber: rx.Subscriber<in T>) {
        val epgManager = EpgManager()
        // Unchecked cast: T must accept a Listing.
        epgManager.getListingData(channelId, ListingResultCallback(subscriber as rx.Subscriber<in Listing?>))
    }

}
