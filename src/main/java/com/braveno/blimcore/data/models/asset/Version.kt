package com.braveno.blimcore.data.models.asset

import db.b_2
import java.io.Serializable

/**
 * width and height may each be null on its own, so size or aspect checks must handle either
 * missing.
 */
data class Version(@b_2("entity")
                   val entity: String? = null,
                   @b_2("height")
                   val height: Int? = null,
                   @b_2("id")
                   val id: Int? = null,
                   @b_2("profile")
                   val profile: String? = null,
                   @b_2("width")
                   val width: Int? = null,
                   @b_2("link")
                   val link: String? = null) : Serializable {
    companion object {
        private const val serialVersionUID = -3612443245840533841L
    }
}
