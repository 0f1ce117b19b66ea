package com.braveno.mobile.cast.castasset

import db.JsonKey
import java.io.Serializable

/**
 * Unlike Landscape, this has no hd or fhd sizes; any entry may be null.
 */
data class Portrait(
    @field:JsonKey("hvga-portrait") val hvgaPortrait: HvgaPortrait? = null,
    @field:JsonKey("vga-portrait") val vgaPortrait: VgaPortrait? = null,
    @field:JsonKey("xga-portrait") val xgaPortrait: XgaPortrait? = null,
    @field:JsonKey("main") val main: Main_? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = 1831486912457959863L
    }
}
