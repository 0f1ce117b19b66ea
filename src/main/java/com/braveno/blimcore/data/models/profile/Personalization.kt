/*
 * Personalization collection with its paging values, read by Gson; page and both limits are var,
 * so callers can change them after parsing.
 */
package com.braveno.blimcore.data.models.profile

import com.braveno.blimcore.data.models.page.Collection

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Personalization(
        @SerializedName("collection") val collection: Collection? = null,
        @SerializedName("page") var page: Int? = null,
        @SerializedName("maxNumberOfPages") var maxNumberOfPages: Int? = null,
        @SerializedName("maxAssetsPerPage") var maxAssetsPerPage: Int? = null
) : Serializable {
    companion object {
        /**
         * A fixed serialVersionUID keeps Java-serialized instances readable while the fields stay
         * compatible.
         */
        private const val serialVersionUID: Long = 7890664522246572623L
    }
}
