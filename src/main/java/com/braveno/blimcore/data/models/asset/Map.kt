/*
 * Page, segment and entity placement read from JSON via Gson; each field stays null when its key
 * is missing.
 */
package com.braveno.blimcore.data.models.asset

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Map(
    @SerializedName("page") val page: String? = null,
    @SerializedName("pageId") val pageId: String? = null,
    @SerializedName("segment") val segment: Any? = null,
    @SerializedName("subsegment") val subsegment: Any? = null,
    @SerializedName("entity") val entity: String? = null,
    @SerializedName("entityId") val entityId: Int? = null,
    @SerializedName("entityPosition") val entityPosition: Int? = null
): Serializable {

    companion object {
        private const val serialVersionUID = -5174258787264863623L
    }
}
