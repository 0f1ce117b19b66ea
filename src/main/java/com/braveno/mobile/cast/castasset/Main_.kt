package com.braveno.mobile.cast.castasset

import db.JsonKey
import java.io.Serializable

/**
 * Same fields as Main, but a separate type with its own serialVersionUID.
 */
data class Main_(
    @field:JsonKey("url") val url: String? = null,
    @field:JsonKey("width") val width: Int? = null,
    @field:JsonKey("height") val height: Int? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = -5189809773214565093L
    }
}
