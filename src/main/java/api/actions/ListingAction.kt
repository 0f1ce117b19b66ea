package api.actions

import com.braveno.blimcore.data.managers.EpgManager
import com.braveno.blimcore.data.models.epg.Listing

class ListingAction<T>(private val channelId: String) : oc.c_2.a_2<T> {

    /**
     * The subscriber is cast unchecked, so T must accept a nullable Listing.
     */
    override fun call_2(subscriber: oc.g<in T>) {
        val epgManager = EpgManager()
        epgManager.getListingData(channelId, ListingResultCallback(subscriber as oc.g<in Listing?>))
    }

}
