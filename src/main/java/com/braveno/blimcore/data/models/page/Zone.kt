package com.braveno.blimcore.data.models.page

import db.b_2
import java.io.Serializable

/**
 * Each instance gets its own fresh widgets list by default, but copy() shares the list with the
 * original.
 */
data class Zone(
    @b_2("entity")
    val entity: String? = null,
    @b_2("id")
    val id: Int = 0,
    @b_2("key")
    val key: String? = null,
    @b_2("title")
    val title: String? = null,
    @b_2("widgets")
    val widgets: MutableList<Widget> = mutableListOf<Widget>()
) : Serializable {
    companion object {
        /**
         * Keep fixed: changing it stops earlier serialized Zones from deserializing.
         */
        private const val serialVersionUID = 4662660979752385592L
    }
}
