package com.braveno.blimcore.data.models.epg

import db.JsonName
import java.io.Serializable

/**
 * Dates stay unparsed strings. Reassigning a var field changes hashCode, which breaks lookups in
 * hashed collections.
 */
data class Listing(

    @JsonName(value = "airingType")
    val airingType: String? = null,

    @JsonName(value = "endDate")
    var endDate: String? = null,

    @JsonName(value = "entity")
    val entity: String? = null,

    @JsonName(value = "id")
    val id: Int? = null,

    @JsonName(value = "program")
    var program: Program? = null,

    @JsonName(value = "startDate")
    var startDate: String? = null
) : Serializable {

    companion object {
        private const val serialVersionUID = -8826081346091240077L
    }
}
