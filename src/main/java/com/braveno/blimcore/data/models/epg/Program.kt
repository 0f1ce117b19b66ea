package com.braveno.blimcore.data.models.epg

import db.b_2
import java.io.Serializable

/**
 * Every field defaults to null, so a no-argument constructor exists.
 */
data class Program(
    @b_2("category")
    val category: String? = null,
    @b_2("description")
    val description: String? = null,
    @b_2("entity")
    val entity: String? = null,
    @b_2("id")
    val id: Int? = null,
    @b_2("parentShow")
    val parentShow: ParentShow? = null,
    @b_2("picture")
    val picture: Any? = null,
    @b_2("title")
    var title: String? = null,
    @b_2("titleEditorial")
    val titleEditorial: Any? = null
) : Serializable {
    companion object {
        /**
         * Changing this value makes Java deserialization of previously serialized programs fail
         * with InvalidClassException.
         */
        private const val serialVersionUID = 7001022174050923183L
    }
}
