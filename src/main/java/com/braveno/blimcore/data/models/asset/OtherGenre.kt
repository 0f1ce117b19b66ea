/*
 * Genre entry parsed from JSON by Gson, with an optional parent of any JSON shape and a fixed
 * serialization version id.
 */
package com.braveno.blimcore.data.models.asset

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OtherGenre(
    @SerializedName("entity") val entity: String? = null,
    @SerializedName("id") val id: Int? = null,
    @SerializedName("parent") val parent: Any? = null,
    @SerializedName("title") val title: String? = null
): Serializable {

    companion object {
        private const val serialVersionUID = -9052833646989805953L
    }
}
