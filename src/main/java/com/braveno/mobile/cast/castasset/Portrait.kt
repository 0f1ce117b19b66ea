/*
 * Groups the portrait variants from hvga to xga plus a main image of type Main_; Gson reads each
 * from its hyphenated key and leaves missing ones null.
 */
package com.braveno.mobile.cast.castasset

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Portrait(
    @field:SerializedName("hvga-portrait") val hvgaPortrait: HvgaPortrait? = null,
    @field:SerializedName("vga-portrait") val vgaPortrait: VgaPortrait? = null,
    @field:SerializedName("xga-portrait") val xgaPortrait: XgaPortrait? = null,
    @field:SerializedName("main") val main: Main_? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = 1831486912457959863L
    }
}
