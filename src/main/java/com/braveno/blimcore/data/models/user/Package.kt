package com.braveno.blimcore.data.models.user

import db.b_2
import java.io.Serializable

/**
 * Nested types must stay Serializable, or serializing a Package fails.
 */
data class Package(
    @b_2("amount") val amount: String? = null,
    @b_2("countryIsoCode") val countryIsoCode: String? = null,
    @b_2("currency") val currency : Currency? = null,
    @b_2("id") val id : Int? = null,
    @b_2("name") val name : String? = null,
    @b_2("privileges") val privileges: List<Privilege> = mutableListOf()
): Serializable {
    companion object {
        private const val serialVersionUID: Long = 7098173297542717463
    }
}
