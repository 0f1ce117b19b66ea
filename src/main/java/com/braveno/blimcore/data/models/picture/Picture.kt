package com.braveno.blimcore.data.models.picture

import com.braveno.blimcore.data.models.asset.Version
import db.b_2
import java.io.Serializable

/**
 * id defaults to null, so an absent id stays distinct from 0.
 */
data class Picture(
    @b_2("entity")
    val entity: String? = null,
    @b_2("id")
    val id: Int? = null,
    @b_2("pictureType")
    val pictureType: String? = null,
    @b_2("title")
    val title: String? = null,
    @b_2("versions")
    val versions: MutableList<Version> = mutableListOf<Version>()
):Serializable{
    companion object{
        /**
         * Keep fixed so earlier serialized Pictures still deserialize.
         */
        private const val serialVersionUID = 9045222575951014662L
    }
}
