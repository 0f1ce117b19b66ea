/*
 * Links an item to its season by id and season number, both nullable and read from JSON keys of
 * the same name.
 */
package com.braveno.blimcore.data.models.asset

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ParentSeason(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("number") val number: Int? = null
): Serializable {

    companion object {
        private const val serialVersionUID = -5429773640533923136L
    }
}
