/*
 * Gson-mapped, Java-serializable rating record whose three fields stay null when their JSON keys
 * are absent.
 */
package com.braveno.blimcore.data.models.rating

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Rating(
        @SerializedName("entity") val entity: String? = null,
        @SerializedName("ratedDate") val ratedDate: String? = null,
        @SerializedName("rating") val rating: Int? = null) : Serializable {
    companion object {

        /**
         * Pins the Java serialization stream identity.
         */
        private const val serialVersionUID = -3446652975673217198L
    }
}
