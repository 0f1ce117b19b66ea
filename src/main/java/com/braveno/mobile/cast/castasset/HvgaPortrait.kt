package com.braveno.mobile.cast.castasset

import db.JsonKey
import java.io.Serializable

data class HvgaPortrait(
    @field:JsonKey("url") val url: String? = null,
    @field:JsonKey("width") val width: Int? = null,
    @field:JsonKey("height") val height: Int? = null
) : Serializable {
    companion object {
        /**
         * Fixed so stored instances still deserialize after compatible field changes.
         */
        private const val serialVersionUID = 8230186269126201299L
    }
}
