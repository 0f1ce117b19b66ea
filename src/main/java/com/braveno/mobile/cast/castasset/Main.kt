package com.braveno.mobile.cast.castasset

import db.JsonKey
import java.io.Serializable

/**
 * Landscape's "main" key maps here; Portrait's "main" key maps to Main_.
 */
data class Main(
    @field:JsonKey("url") val url: String? = null,
    @field:JsonKey("width") val width: Int? = null,
    @field:JsonKey("height") val height: Int? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = -2111398783441983597L
    }
}
