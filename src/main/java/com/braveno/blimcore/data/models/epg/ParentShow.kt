/*
 * Identifies the parent show that an EPG program belongs to.
 */
package com.braveno.blimcore.data.models.epg

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * titleEditorial is typed Any?, so Gson yields a String, Double, list or map, depending on the
 * JSON value's type.
 */
data class ParentShow(

    @SerializedName(value = "category")
    val category: String? = null,

    @SerializedName(value = "entity")
    val entity: String? = null,

    @SerializedName(value = "id")
    val id: Int? = null,

    @SerializedName(value = "title")
    val title: String? = null,

    @SerializedName(value = "titleEditorial")
    val titleEditorial: Any? = null
) : Serializable {

    companion object {
        private const val serialVersionUID = -7873461607650515199L
    }
}
