package com.braveno.blimcore.data.models.epg

import db.JsonName
import java.io.Serializable

/**
 * titleEditorial is typed Any, so serializing fails at runtime if its value isn't Serializable.
 */
data class ParentShow(

    @JsonName(value = "category")
    val category: String? = null,

    @JsonName(value = "entity")
    val entity: String? = null,

    @JsonName(value = "id")
    val id: Int? = null,

    @JsonName(value = "title")
    val title: String? = null,

    @JsonName(value = "titleEditorial")
    val titleEditorial: Any? = null
) : Serializable {

    companion object {
        private const val serialVersionUID = -7873461607650515199L
    }
}
