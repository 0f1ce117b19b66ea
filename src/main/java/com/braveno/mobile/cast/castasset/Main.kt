/*
 * Url and size of the landscape main image; Landscape.main holds this type, while Portrait uses
 * the separate Main_.
 */
package com.braveno.mobile.cast.castasset

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Main(
    @field:SerializedName("url") val url: String? = null,
    @field:SerializedName("width") val width: Int? = null,
    @field:SerializedName("height") val height: Int? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = -2111398783441983597L
    }
}
