package com.braveno.blimcore.data.models.asset

import db.b_2
import java.io.Serializable

/**
 * Data-class equality compares all four fields, so two entries with the same id but different
 * names are unequal.
 */
data class Person(
    @b_2("displayName") val displayName: String? = null,
    @b_2("entity") val entity: String? = null,
    @b_2("id") val id: Int? = null,
    @b_2("category") val category: String? = null
): Serializable {

    companion object {
        private const val serialVersionUID = 6282098293295032495L
    }
}
