package callbacks

import com.braveno.blimcore.data.models.epg.Channel

/**
 * Implemented by the EPG grid: told that a channel logo (index 0) or one of its listings (its
 * index) was tapped.
 */
interface EpgCallback {
    fun onChannelTapped(channel: Channel, index: Int)
}
