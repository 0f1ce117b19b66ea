package com.braveno.blimcore.data.models.user

import db.JsonName
import java.io.Serializable

data class Privilege(
    @field:JsonName("id")
    val id: Int? = null,

    @field:JsonName("key")
    val key: String? = null,

    @field:JsonName("name")
    val name: String? = null,

    @field:JsonName("version")
    val version: String? = null,

    @field:JsonName("features")
    val features: List<String>? = null
) : Serializable {
    companion object {
        /**
         * Changing this value makes previously serialized Privilege objects fail to deserialize
         * with InvalidClassException.
         */
        private const val serialVersionUID = 6834354998895676856L
    }
}
