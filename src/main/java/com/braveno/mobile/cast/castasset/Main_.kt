/*
 * Same fields as Main but a distinct type for Portrait.main, with its own serialVersionUID.
 */
package com.braveno.mobile.cast.castasset

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Main_(
    @field:SerializedName("url") val url: String? = null,
    @field:SerializedName("width") val width: Int? = null,
    @field:SerializedName("height") val height: Int? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = -5189809773214565093L
    }
}
