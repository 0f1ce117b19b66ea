/*
 * Describes one file reference with an id, a path, a type and a tracking URL, mapped by Gson from
 * JSON and Java-serializable.
 */
package com.braveno.blimcore.data.models.asset

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class File(
    @SerializedName("entity")
    val entity: String? = null,
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("path")
    val path: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("trackingUrl")
    val trackingUrl: String? = null,
) : Serializable {
    companion object {
        /**
         * A stable version id for serialized instances.
         */
        private const val serialVersionUID = -5540142250856175990L
    }
}
