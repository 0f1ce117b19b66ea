package com.braveno.blimcore.data.models.user

import db.JsonName
import java.io.Serializable

/**
 * isDefault and personalized keep the integer values from the JSON. Any field whose key is absent
 * is left null.
 */
data class Profile(
    @field:JsonName("id")
    val id: String? = null,

    @field:JsonName("entitlementId")
    val entitlementId: String? = null,

    @field:JsonName("name")
    val name: String? = null,

    @field:JsonName("avatar")
    val avatar: String? = null,

    @field:JsonName("email")
    val email: String? = null,

    @field:JsonName("default")
    val isDefault: Int? = null,

    @field:JsonName("language")
    val language: String? = null,

    @field:JsonName("type")
    val type: String? = null,

    @field:JsonName("personalized")
    val personalized: Int? = null
) : Serializable {
    companion object {
        /**
         * This must stay fixed to read previously serialized profiles.
         */
        private const val serialVersionUID = 914731251406194427L
    }
}
