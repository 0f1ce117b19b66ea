package com.braveno.blimcore.data.models.asset

import db.b_2
import java.io.Serializable

/**
 * parent is Any?, so a value there that is not Serializable makes writing this object fail.
 */
data class OtherGenre(
    @b_2("entity") val entity: String? = null,
    @b_2("id") val id: Int? = null,
    @b_2("parent") val parent: Any? = null,
    @b_2("title") val title: String? = null
): Serializable {

    companion object {
        private const val serialVersionUID = -9052833646989805953L
    }
}
