package com.braveno.blimcore.data.models.search

import db.b_2
import java.io.Serializable

/**
 * Represents a single search config genre
 */
data class SearchConfigGenre(
        @b_2("id") val id:Int? = null,
        @b_2("title") val title:String? = null
) : Serializable{
    companion object {
        /**
         * Changing this ID breaks deserializing stored categories holding these genres.
         */
        private const val serialVersionUID = -8489487390266008271L
    }
}
