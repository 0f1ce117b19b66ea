/*
 * Describes a genre with entity, id, title and an untyped parent, read by Gson and
 * Java-serializable.
 */
package com.braveno.blimcore.data.models.asset

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Genre(
    @SerializedName("entity")
    val entity: String? = null,
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("parent")
    val parent: Any? = null,
    @SerializedName("title")
    val title: String? = null
) : Serializable {
    companion object {
        /**
         * Fixed serialVersionUID for serialized genres.
         */
        private const val serialVersionUID = -8004914869715970156L
    }
}
