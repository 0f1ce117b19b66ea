package com.braveno.blimcore.data.models.asset

import db.b_2
import java.io.Serializable

/**
 * The elements of items and the parent value must be Serializable, or writing this object fails.
 */
data class ParentalRating(
    @b_2("entity") val entity: String? = null,
    @b_2("id") val id: Int? = null,
    @b_2("items") val items: List<Any> = arrayListOf(),
    @b_2("parent") val parent: Any? = null,
    @b_2("title") val title: String? = null,
    @b_2("permittedRating") val permittedRating: String? = null
): Serializable {

    companion object {
        private const val serialVersionUID = -4799146661289691619L
    }
}
