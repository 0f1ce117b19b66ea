package com.braveno.blimcore.data.models.search

import db.b_2
import java.io.Serializable

/**
 * Represents a single search config category (and genres)
 */
data class SearchConfigCategory(
        @b_2("name") val name: String? = null,
        @b_2("displayName") val displayName: String? = null,
        @b_2("genres") val genres: List<SearchConfigGenre>? = null,
        @b_2("order") val order: Int? = null
): Serializable{
    companion object {
        /**
         * Pinned ID keeps serialized categories readable; nested genres are serialized too, so
         * must stay Serializable.
         */
        private const val serialVersionUID = -7779033337690328217L
    }
}
