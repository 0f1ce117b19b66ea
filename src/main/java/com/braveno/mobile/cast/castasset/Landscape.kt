package com.braveno.mobile.cast.castasset

import db.JsonKey
import java.io.Serializable

/**
 * Each nested size type must stay Serializable, or serializing this object throws
 * NotSerializableException.
 */
data class Landscape(
    @field:JsonKey("vga-landscape") val vgaLandscape: VgaLandscape? = null,
    @field:JsonKey("xga-landscape") val xgaLandscape: XgaLandscape? = null,
    @field:JsonKey("hd-landscape") val hdLandscape: HdLandscape? = null,
    @field:JsonKey("fhd-landscape") val fhdLandscape: FhdLandscape? = null,
    @field:JsonKey("main") val main: Main? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = -4297030521491693127L
    }
}
