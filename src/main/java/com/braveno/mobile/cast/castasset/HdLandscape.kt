/*
 * Same url, width and height holder as the other image sizes; Gson leaves any missing key null.
 */
package com.braveno.mobile.cast.castasset

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class HdLandscape(
    @field:SerializedName("url") val url: String? = null,
    @field:SerializedName("width") val width: Int? = null,
    @field:SerializedName("height") val height: Int? = null
) : Serializable {
    companion object {
        /**
         * Keep this value fixed so instances stored earlier still deserialize.
         */
        private const val serialVersionUID = -6857831278741990543L
    }
}
