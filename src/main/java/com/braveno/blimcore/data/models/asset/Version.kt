/*
 * Describes one rendition of an asset, with pixel width and height, a profile string and a link,
 * as Gson reads it from JSON; nothing here checks that the dimensions or the link are present.
 */
package com.braveno.blimcore.data.models.asset

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Version(@SerializedName("entity")
                   val entity: String? = null,
                   @SerializedName("height")
                   val height: Int? = null,
                   @SerializedName("id")
                   val id: Int? = null,
                   @SerializedName("profile")
                   val profile: String? = null,
                   @SerializedName("width")
                   val width: Int? = null,
                   @SerializedName("link")
                   val link: String? = null) : Serializable {
    companion object {
        private const val serialVersionUID = -3612443245840533841L
    }
}
