/*
 * A privilege record filled from JSON by Gson through the SerializedName keys, and Serializable
 * for Java serialization.
 */
package com.braveno.blimcore.data.models.user

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is nullable, and features stays null rather than an empty list when its key is
 * absent.
 */
data class Privilege(
    @field:SerializedName("id")
    val id: Int? = null,

    @field:SerializedName("key")
    val key: String? = null,

    @field:SerializedName("name")
    val name: String? = null,

    @field:SerializedName("version")
    val version: String? = null,

    @field:SerializedName("features")
    val features: List<String>? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = 6834354998895676856L
    }
}
