/*
 * One genre inside a search category, keyed by a numeric id with a display title; both stay null
 * when the JSON omits them.
 */
package com.braveno.blimcore.data.models.search

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Represents a single search config genre
 */
data class SearchConfigGenre(
        @SerializedName("id") val id:Int? = null,
        @SerializedName("title") val title:String? = null
) : Serializable{
    companion object {
        private const val serialVersionUID = -8489487390266008271L
    }
}
