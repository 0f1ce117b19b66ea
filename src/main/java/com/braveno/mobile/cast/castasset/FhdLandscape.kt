/*
 * Holds one image's url and pixel size, which Gson fills from the annotated JSON keys; any absent
 * key stays null.
 */
package com.braveno.mobile.cast.castasset

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FhdLandscape(
    @field:SerializedName("url") val url: String? = null,
    @field:SerializedName("width") val width: Int? = null,
    @field:SerializedName("height") val height: Int? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = 757301135727798818L
    }
}
