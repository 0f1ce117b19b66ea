package com.braveno.blimcore.data.models.asset

import com.braveno.blimcore.data.models.picture.Picture
import db.b_2
import java.io.Serializable

/**
 * Every parameter has a default, so an instance can be built with no arguments, and pictures then
 * starts empty.
 */
data class ParentShow(
    @b_2("entity") val entity: String? = null,
    @b_2("id") val id: Int? = null,
    @b_2("pictures") val pictures: List<Picture> = arrayListOf(),
    @b_2("subCategory") val subCategory: String? = null,
    @b_2("title") val title: String? = null,
    @b_2("titleEditorial") val titleEditorial: String? = null
): Serializable {

    companion object {
        private const val serialVersionUID = 4991207955558227130L
    }
}
