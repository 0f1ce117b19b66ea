/*
 * Parental rating parsed from JSON, with an entity tag, id, title and a permitted rating string.
 */
package com.braveno.blimcore.data.models.asset

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ParentalRating(
    @SerializedName("entity") val entity: String? = null,
    @SerializedName("id") val id: Int? = null,
    @SerializedName("items") val items: List<Any> = arrayListOf(),
    @SerializedName("parent") val parent: Any? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("permittedRating") val permittedRating: String? = null
): Serializable {

    companion object {
        private const val serialVersionUID = -4799146661289691619L
    }
}
