/*
 * Describes one mso record read from JSON and nests its Login and Register settings. Both nested
 * types are Serializable too, so a whole Mso can go through Java serialization.
 */
package com.braveno.blimcore.data.models.mso

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Mso(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("displayName")
    val displayName: String? = null,
    @SerializedName("countries")
    val countries: List<String> = ArrayList(),
    @SerializedName("login")
    val login: Login? = null,
    @SerializedName("register")
    val register: Register? = null) : Serializable{
    companion object {
        private const val serialVersionUID = -3267055904614965757L
    }
}
