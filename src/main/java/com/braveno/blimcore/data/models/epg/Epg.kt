/*
 * Bundles the channel list with optional ads; ads is a var, so it can be attached after
 * construction.
 */
package com.braveno.blimcore.data.models.epg

import com.braveno.blimcore.data.models.ads.Ads
import java.io.Serializable

data class Epg(
    val channelList: List<Channel>? = arrayListOf(),
    var ads: Ads? = null
) : Serializable {

    companion object {
        private const val serialVersionUID = 2531735647597260607L
    }

}
