package com.braveno.mobile.cast.castasset

import db.JsonKey
import java.io.Serializable

data class HdLandscape(
    @field:JsonKey("url") val url: String? = null,
    @field:JsonKey("width") val width: Int? = null,
    @field:JsonKey("height") val height: Int? = null
) : Serializable {
    companion object {
        /**
         * Keep this fixed; a new value rejects instances serialized earlier.
         */
        private const val serialVersionUID = -6857831278741990543L
    }
}
