/*
 * Groups the landscape image variants by size, plus a main entry, under hyphenated JSON keys; a
 * variant stays null when its key is missing.
 */
package com.braveno.mobile.cast.castasset

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Landscape(
    @field:SerializedName("vga-landscape") val vgaLandscape: VgaLandscape? = null,
    @field:SerializedName("xga-landscape") val xgaLandscape: XgaLandscape? = null,
    @field:SerializedName("hd-landscape") val hdLandscape: HdLandscape? = null,
    @field:SerializedName("fhd-landscape") val fhdLandscape: FhdLandscape? = null,
    @field:SerializedName("main") val main: Main? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = -4297030521491693127L
    }
}
