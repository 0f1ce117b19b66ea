/*
 * Describes one ad entry: its url, title, media, optional position and display size. Each field is
 * nullable, defaults to null, and is mapped by Gson from the JSON key of the same name.
 */
package com.braveno.blimcore.data.models.ads

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AdItem(@SerializedName("url") val url: String? = null,
                  @SerializedName("title") val title: String? = null,
                  @SerializedName("media") val media: String? = null,
                  @SerializedName("position") val position: Int? = null,
                  @SerializedName("display") val display: AdDisplay? = null): Serializable {

    companion object {
        private const val serialVersionUID: Long = -1234167639463214681
    }

}
