package com.braveno.blimcore.data.models.user

import db.b_2
import java.io.Serializable

/**
 * Omitted avatars default to an empty list, but null is still allowed.
 */
data class Avatars(
    @b_2("default") val default: String? = null,
    @b_2("avatars") val avatars: List<String>? = mutableListOf()
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = 8088658515674758552
    }
}
