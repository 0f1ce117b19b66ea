/*
 * Describes one EPG channel as Gson parses it, with its listings, streams, picture and privilege
 * strings alongside its identifying fields. Every constructor parameter has a default, so Kotlin
 * emits a no-argument constructor and keys missing from the JSON keep these defaults.
 */
package com.braveno.blimcore.data.models.epg

import com.braveno.blimcore.data.models.picture.Picture
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Channel(

    @SerializedName(value = "description")
    val description: String? = null,

    @SerializedName(value = "entity")
    val entity: String? = null,

    @SerializedName(value = "id")
    val id: Int? = null,

    @SerializedName(value = "isHd")
    val isHd: Boolean? = null,

    @SerializedName(value = "isPayPerView")
    val isPayPerView: Boolean? = null,

    @SerializedName(value = "listings")
    val listings: List<Listing> = arrayListOf(),

    @SerializedName(value = "number")
    val number: String? = null,

    @SerializedName(value = "picture")
    val picture: Picture? = null,

    @SerializedName(value = "streams")
    val streams: List<Stream> = arrayListOf(),

    @SerializedName(value = "privileges")
    val privileges: List<String> = arrayListOf(),

    @SerializedName(value = "title")
    val title: String? = null,

    @SerializedName(value = "titleEditorial")
    val titleEditorial: String? = null
) : Serializable {

    companion object {
        /**
         * Fixed so that Channel objects written with Java serialization stay readable after a
         * recompile; change it only when a field change breaks the stored form.
         */
        private const val serialVersionUID = -3004167639463214681L
    }
}
