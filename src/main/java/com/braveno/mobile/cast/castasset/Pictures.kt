package com.braveno.mobile.cast.castasset

import db.JsonKey
import java.io.Serializable

/**
 * Either orientation may be absent, so callers must handle null landscape or portrait.
 */
data class Pictures(
    @field:JsonKey("landscape") val landscape: Landscape? = null,
    @field:JsonKey("portrait") val portrait: Portrait? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = -1579129119638144407L
    }
}
