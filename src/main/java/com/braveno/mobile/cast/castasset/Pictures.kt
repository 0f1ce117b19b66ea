/*
 * Root of the picture data: Gson fills the landscape and portrait sets from the same-named keys,
 * and either is null when absent.
 */
package com.braveno.mobile.cast.castasset

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Pictures(
    @field:SerializedName("landscape") val landscape: Landscape? = null,
    @field:SerializedName("portrait") val portrait: Portrait? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = -1579129119638144407L
    }
}
