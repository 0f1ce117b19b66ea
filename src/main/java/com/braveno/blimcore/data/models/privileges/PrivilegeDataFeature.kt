/*
 * One feature within a privilege, mapped by Gson from the matching JSON keys.
 */
package com.braveno.blimcore.data.models.privileges

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PrivilegeDataFeature (
    @SerializedName("id") val id : String? = null,
    @SerializedName("name") val name : String? = null,
    @SerializedName("key") val key : String? = null,
    @SerializedName("description") val description : String? = null,
    @SerializedName("displayable") val displayable : String? = null
):Serializable{
    /**
     * Only the exact string "1" counts as displayable; null, "0" and "true" all return false.
     */
    fun isDisplayable() = displayable == "1"
}
