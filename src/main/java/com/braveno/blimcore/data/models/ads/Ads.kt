/*
 * Wraps the list of AdSet groups, which starts as an empty mutable list when none is given.
 */
package com.braveno.blimcore.data.models.ads

import java.io.Serializable

data class Ads(val adList: MutableList<AdSet> = mutableListOf()): Serializable {

    companion object {
        private const val serialVersionUID: Long = 1231735647597260607
    }

}
