/*
 * Describes one episode as Gson reads it from JSON: timing, numbering, text, access privileges, a
 * view and its parent season. Every property has a default, so Kotlin can build an instance with
 * no arguments.
 */
package com.braveno.blimcore.data.models.asset

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The nullable fields default to null and privileges to an empty list, while endOfVideoPosition,
 * introStart and introEnd default to -1 instead of null.
 */
data class Episode(
    @SerializedName("duration")
    val duration: Int? = null,
    @SerializedName("entity")
    val entity: String? = null,
    @SerializedName("episodeNumber")
    val episodeNumber: Int? = null,
    @SerializedName("episodeNumberEditorial")
    val episodeNumberEditorial: Any? = null,
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("privileges")
    val privileges: List<String> = ArrayList(),
    @SerializedName("synopsis")
    val synopsis: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("titleEditorial")
    val titleEditorial: String? = null,
    @SerializedName("view")
    val view: View? = null,
    @SerializedName("parentSeason")
    val parentSeason: ParentSeason? = null,
    @SerializedName("downloadable")
    val downloadable: Boolean? = null,
    @SerializedName("endOfVideoPosition")
    val endOfVideoPosition: Int = -1,
    @SerializedName("introStart")
    val introStart: Int = -1,
    @SerializedName("introEnd")
    val introEnd: Int = -1
) : Serializable {
    companion object {
        /**
         * Fixed id for Java serialization compatibility.
         */
        private const val serialVersionUID = -5294976783177640436L
    }
}
