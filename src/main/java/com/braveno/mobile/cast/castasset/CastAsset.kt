/*
 * A Serializable Gson wrapper pairing an Asset with its Video; each defaults to null when the JSON
 * omits that key.
 */
package com.braveno.mobile.cast.castasset

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CastAsset(
        @SerializedName("asset") val asset: Asset? = null,
        @SerializedName("video") val video: Video? = null
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = -6788140540583219038
    }
}
