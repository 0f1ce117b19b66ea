package com.braveno.blimcore.data.models.epg

import com.braveno.blimcore.data.models.picture.Picture
import db.JsonName
import java.io.Serializable

/**
 * Lists default to empty, not null, when omitted. Serializing a Channel throws unless every field
 * value is itself Serializable.
 */
data class Channel(

    @JsonName(value = "description")
    val description: String? = null,

    @JsonName(value = "entity")
    val entity: String? = null,

    @JsonName(value = "id")
    val id: Int? = null,

    @JsonName(value = "isHd")
    val isHd: Boolean? = null,

    @JsonName(value = "isPayPerView")
    val isPayPerView: Boolean? = null,

    @JsonName(value = "listings")
    val listings: List<Listing> = arrayListOf(),

    @JsonName(value = "number")
    val number: String? = null,

    @JsonName(value = "picture")
    val picture: Picture? = null,

    @JsonName(value = "streams")
    val streams: List<Stream> = arrayListOf(),

    @JsonName(value = "privileges")
    val privileges: List<String> = arrayListOf(),

    @JsonName(value = "title")
    val title: String? = null,

    @JsonName(value = "titleEditorial")
    val titleEditorial: String? = null
) : Serializable {

    companion object {
        /**
         * Changing this value makes Channels serialized earlier fail to read back.
         */
        private const val serialVersionUID = -3004167639463214681L
    }
}
