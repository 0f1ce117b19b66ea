/*
 * Holds an ad's width and height as optional strings, filled by Gson from the JSON keys width and
 * height.
 */
package com.braveno.blimcore.data.models.ads

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AdDisplay(@SerializedName("width") val width: String? = null,
                @SerializedName("height") val height: String? = null): Serializable {

    companion object {
        private const val serialVersionUID: Long = -1234567639463214681
    }

}
