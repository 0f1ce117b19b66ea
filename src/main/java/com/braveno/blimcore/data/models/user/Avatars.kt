/*
 * Holds a default avatar and a list of avatars, read from same-named JSON keys by Gson.
 */
package com.braveno.blimcore.data.models.user

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Avatars(
    @SerializedName("default") val default: String? = null,
    @SerializedName("avatars") val avatars: List<String>? = mutableListOf()
) : Serializable {
    companion object {
        /**
         * Changing this value stops earlier serialized copies from being read back.
         */
        private const val serialVersionUID: Long = 8088658515674758552
    }
}
