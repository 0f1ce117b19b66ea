/*
 * A Gson-mapped, Serializable pair of nullable values under the keys "es" and "en", with a fixed
 * serialVersionUID.
 */
package com.braveno.mobile.cast.castasset

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AudioTracks(
        @SerializedName("es") val es: String? = null,
        @SerializedName("en") val en: String? = null
) : Serializable{
    companion object {
        private const val serialVersionUID: Long = 908727484651678541
    }
}
