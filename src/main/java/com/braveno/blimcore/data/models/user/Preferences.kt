package com.braveno.blimcore.data.models.user

import db.JsonName
import java.io.Serializable

data class Preferences(
    @field:JsonName("affiliate")
    val affiliate: String? = null,

    @field:JsonName("isPinRequired")
    val isPinRequired: Boolean = false,

    @field:JsonName("isPinSet")
    val isPinSet: Boolean = false,

    @field:JsonName("language")
    val language: String? = null,

    @field:JsonName("lastUpdated")
    val lastUpdated: String? = null,

    @field:JsonName("permittedRatings")
    val permittedRatings: List<String> = arrayListOf(),

    @field:JsonName("timezone")
    val timezone: String? = null
) : Serializable {
    companion object {
        /**
         * Kept fixed so that serialized copies still deserialize after compatible field changes.
         * Altering it makes previously stored instances fail to load.
         */
        private const val serialVersionUID = 4523231850115045402L
    }
}
