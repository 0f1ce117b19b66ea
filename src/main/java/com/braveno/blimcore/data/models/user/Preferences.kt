/*
 * User preference settings filled from JSON by Gson, each field read from the key in its
 * SerializedName annotation; being Serializable, whole instances can be written out with Java
 * serialization.
 */
package com.braveno.blimcore.data.models.user

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Preferences(
    @field:SerializedName("affiliate")
    val affiliate: String? = null,

    @field:SerializedName("isPinRequired")
    val isPinRequired: Boolean = false,

    @field:SerializedName("isPinSet")
    val isPinSet: Boolean = false,

    @field:SerializedName("language")
    val language: String? = null,

    @field:SerializedName("lastUpdated")
    val lastUpdated: String? = null,

    @field:SerializedName("permittedRatings")
    val permittedRatings: List<String> = arrayListOf(),

    @field:SerializedName("timezone")
    val timezone: String? = null
) : Serializable {
    companion object {
        /**
         * Kept fixed so that serialized instances still read back after compatible changes to the
         * class.
         */
        private const val serialVersionUID = 4523231850115045402L
    }
}
