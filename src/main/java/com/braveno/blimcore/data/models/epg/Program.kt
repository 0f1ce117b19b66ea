/*
 * Holds one program entry that Gson fills from JSON through the SerializedName keys; each property
 * defaults to null when its key is absent.
 */
package com.braveno.blimcore.data.models.epg

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Program(
    @SerializedName("category")
    val category: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("entity")
    val entity: String? = null,
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("parentShow")
    val parentShow: ParentShow? = null,
    @SerializedName("picture")
    val picture: Any? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("titleEditorial")
    val titleEditorial: Any? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = 7001022174050923183L
    }
}
