/*
 * Describes one searchable category by its internal name, display text, genres and an order
 * number; every field is nullable, so callers must handle missing keys.
 */
package com.braveno.blimcore.data.models.search

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Represents a single search config category (and genres)
 */
data class SearchConfigCategory(
        @SerializedName("name") val name: String? = null,
        @SerializedName("displayName") val displayName: String? = null,
        @SerializedName("genres") val genres: List<SearchConfigGenre>? = null,
        @SerializedName("order") val order: Int? = null
): Serializable{
    companion object {
        private const val serialVersionUID = -7779033337690328217L
    }
}
