package com.braveno.blimcore.data.models.epg

import db.b_2
import java.io.Serializable

data class Stream(
    @b_2("entity")
    val entity: String? = null,
    @b_2("id")
    val id: Int? = null,
    @b_2("path")
    val path: String? = null,
    @b_2("type")
    val type: String? = null,
    @b_2("trackingUrl")
    val trackingUrl: String? = null
) : Serializable {
    companion object {
        /**
         * Changing this value breaks Java deserialization of previously serialized streams.
         */
        private const val serialVersionUID = -8307950629087648958L
    }
}
