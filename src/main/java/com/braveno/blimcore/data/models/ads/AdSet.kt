/*
 * Groups the AdItem entries for one location. When no items are given, items defaults to a new
 * empty mutable list rather than null.
 */
package com.braveno.blimcore.data.models.ads

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AdSet(@SerializedName("location") val location: String? = null,
                 @SerializedName("items") val items: MutableList<AdItem> = mutableListOf()): Serializable {

    companion object {
        private const val serialVersionUID: Long = -1204167639463214681
    }

}
