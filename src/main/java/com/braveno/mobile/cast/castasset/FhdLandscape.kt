package com.braveno.mobile.cast.castasset

import db.JsonKey
import java.io.Serializable

/**
 * Every field defaults to null, so absent JSON keys stay null.
 */
data class FhdLandscape(
    @field:JsonKey("url") val url: String? = null,
    @field:JsonKey("width") val width: Int? = null,
    @field:JsonKey("height") val height: Int? = null
) : Serializable {
    companion object {
        /**
         * Changing this ID makes previously serialized instances fail to deserialize.
         */
        private const val serialVersionUID = 757301135727798818L
    }
}
