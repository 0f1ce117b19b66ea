package com.braveno.blimcore.data.models.asset

import db.b_2
import java.io.Serializable

data class View(
    @field:b_2("position")
    var position: Int? = null,

    @field:b_2("current")
    val current: Boolean? = null,

    @field:b_2("completedDate")
    val completedDate: String? = null
): Serializable {
    companion object {
        /**
         * Fixed so serialized View instances stay readable after this class changes.
         */
        private const val serialVersionUID: Long = 4476439836262937461L
    }
}
