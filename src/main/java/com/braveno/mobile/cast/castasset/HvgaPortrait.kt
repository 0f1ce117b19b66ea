/*
 * Url, width and height of one portrait image, read by Gson.
 */
package com.braveno.mobile.cast.castasset

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter defaults to null, so Kotlin also emits a no-argument constructor.
 */
data class HvgaPortrait(
    @field:SerializedName("url") val url: String? = null,
    @field:SerializedName("width") val width: Int? = null,
    @field:SerializedName("height") val height: Int? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = 8230186269126201299L
    }
}
