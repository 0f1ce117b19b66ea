package com.braveno.blimcore.data.models.asset

import db.b_2
import java.io.Serializable

/**
 * Inside this package the name Map hides kotlin.collections.Map, so the collection type needs its
 * qualified name.
 */
data class Map(
    @b_2("page") val page: String? = null,
    @b_2("pageId") val pageId: String? = null,
    @b_2("segment") val segment: Any? = null,
    @b_2("subsegment") val subsegment: Any? = null,
    @b_2("entity") val entity: String? = null,
    @b_2("entityId") val entityId: Int? = null,
    @b_2("entityPosition") val entityPosition: Int? = null
): Serializable {

    companion object {
        private const val serialVersionUID = -5174258787264863623L
    }
}
