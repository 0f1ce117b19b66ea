/*
 * Holds one image's url, width and height as Gson parses them from JSON, and any key missing from
 * the JSON leaves its field null.
 */
package com.braveno.mobile.cast.castasset

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class XgaLandscape(
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("width")
    val width: Int? = null,
    @SerializedName("height")
    val height: Int? = null
) : Serializable {
    companion object {
        /**
         * Pinning this id keeps serialized instances readable after the class is recompiled.
         */
        private const val serialVersionUID = -2947919193817614000L
    }
}
