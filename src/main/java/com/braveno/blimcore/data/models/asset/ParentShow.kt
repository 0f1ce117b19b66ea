/*
 * Describes the show an item belongs to, with its titles, subcategory and pictures, read from JSON
 * through Gson.
 */
package com.braveno.blimcore.data.models.asset

import com.braveno.blimcore.data.models.picture.Picture
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ParentShow(
    @SerializedName("entity") val entity: String? = null,
    @SerializedName("id") val id: Int? = null,
    @SerializedName("pictures") val pictures: List<Picture> = arrayListOf(),
    @SerializedName("subCategory") val subCategory: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("titleEditorial") val titleEditorial: String? = null
): Serializable {

    companion object {
        private const val serialVersionUID = 4991207955558227130L
    }
}
