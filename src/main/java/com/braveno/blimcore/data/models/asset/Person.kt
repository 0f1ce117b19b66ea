/*
 * Person credited on an asset, read from JSON by Gson with a display name, id and category; every
 * field is optional.
 */
package com.braveno.blimcore.data.models.asset

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Person(
    @SerializedName("displayName") val displayName: String? = null,
    @SerializedName("entity") val entity: String? = null,
    @SerializedName("id") val id: Int? = null,
    @SerializedName("category") val category: String? = null
): Serializable {

    companion object {
        private const val serialVersionUID = 6282098293295032495L
    }
}
