package com.braveno.blimcore.data.models.ads

import db.b_2
import java.io.Serializable

/**
 * Every field defaults to null. display nests an AdDisplay, which must also stay Serializable for
 * AdItem to serialize.
 */
data class AdItem(@b_2("url") val url: String? = null,
                  @b_2("title") val title: String? = null,
                  @b_2("media") val media: String? = null,
                  @b_2("position") val position: Int? = null,
                  @b_2("display") val display: AdDisplay? = null): Serializable {

    companion object {
        private const val serialVersionUID: Long = -1234167639463214681
    }

}
