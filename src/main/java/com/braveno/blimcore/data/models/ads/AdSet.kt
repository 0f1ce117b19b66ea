package com.braveno.blimcore.data.models.ads

import db.b_2
import java.io.Serializable

/**
 * items defaults to an empty list rather than null when not given.
 */
data class AdSet(@b_2("location") val location: String? = null,
                 @b_2("items") val items: MutableList<AdItem> = mutableListOf()): Serializable {

    companion object {
        private const val serialVersionUID: Long = -1204167639463214681
    }

}
