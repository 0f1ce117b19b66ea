package com.braveno.blimcore.data.models.asset

import db.b_2
import java.io.Serializable

data class Studio(@b_2("entity")
                  val entity: String? = null,
                  @b_2("id")
                  val id: Int? = null,
                  @b_2("title")
                  val title: String? = null) : Serializable {
    companion object {

        /**
         * Changing this value makes previously serialized Studio instances fail to deserialize.
         */
        private const val serialVersionUID = 6796359165445401724L
    }
}
