package callbacks

import com.braveno.blimcore.data.models.epg.Channel

/**
 * Implemented by a channel's listing screen: refreshed when it comes back to the front, and told
 * which listing was picked.
 */
interface EpgListener {
    fun onResumeRefresh()
    fun onListingSelected(channel: Channel, listingNumber: Int)
}
