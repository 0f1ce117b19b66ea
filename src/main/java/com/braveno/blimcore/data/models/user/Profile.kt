/*
 * A user profile filled from JSON by Gson through the SerializedName keys; every field is nullable
 * and defaults to null.
 */
package com.braveno.blimcore.data.models.user

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The default and personalized keys are read as Int values, not Booleans, so callers test their
 * numbers; default is read into the property named isDefault.
 */
data class Profile(
    @field:SerializedName("id")
    val id: String? = null,

    @field:SerializedName("entitlementId")
    val entitlementId: String? = null,

    @field:SerializedName("name")
    val name: String? = null,

    @field:SerializedName("avatar")
    val avatar: String? = null,

    @field:SerializedName("email")
    val email: String? = null,

    @field:SerializedName("default")
    val isDefault: Int? = null,

    @field:SerializedName("language")
    val language: String? = null,

    @field:SerializedName("type")
    val type: String? = null,

    @field:SerializedName("personalized")
    val personalized: Int? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = 914731251406194427L
    }
}
