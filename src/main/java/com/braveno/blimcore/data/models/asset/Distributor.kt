/*
 * Describes a distributor by entity, id and title, read by Gson and Java-serializable.
 */
package com.braveno.blimcore.data.models.asset

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Distributor (
    @SerializedName("entity")
    val entity: String? = null,
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("title")
    val title: String? = null
) : Serializable {
    companion object {
        /**
         * Pins the serialized form's version id.
         */
        private const val serialVersionUID = 6289196476559914579L
    }
}
