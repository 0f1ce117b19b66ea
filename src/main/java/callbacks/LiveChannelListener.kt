package callbacks

import com.braveno.blimcore.data.models.epg.Channel

/**
 * Implemented by the live screen that owns the channel list: told which listing of a channel was
 * picked.
 */
interface LiveChannelListener {
    fun onListingSelected(channel: Channel, position: Int)
}
