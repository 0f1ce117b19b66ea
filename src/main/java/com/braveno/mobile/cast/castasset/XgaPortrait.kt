package com.braveno.mobile.cast.castasset

import app.context.Key
import java.io.Serializable

data class XgaPortrait(
    @Key("url")
    val url: String? = null,
    @Key("width")
    val width: Int? = null,
    @Key("height")
    val height: Int? = null
) : Serializable {
    companion object {
        /**
         * Keep this fixed; a new value rejects instances serialized earlier.
         */
        private const val serialVersionUID = 6273995363567982751L
    }
}
