/*
 * Describes one stream read from JSON by Gson; every property is nullable with a null default, and
 * Serializable lets it pass through Java serialization.
 */
package com.braveno.blimcore.data.models.epg

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Stream(
    @SerializedName("entity")
    val entity: String? = null,
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("path")
    val path: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("trackingUrl")
    val trackingUrl: String? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = -8307950629087648958L
    }
}
