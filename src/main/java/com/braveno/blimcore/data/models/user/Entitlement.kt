/*
 * Records an entitlement as three optional strings: affiliate, entity and package code. Each one
 * stays null when its JSON key is absent.
 */
package com.braveno.blimcore.data.models.user

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Entitlement(
    @SerializedName("affiliate") val affiliate: String? = null,
    @SerializedName("entity") val entity: String? = null,
    @SerializedName("packageCode") val packageCode: String? = null
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = -8379859487136829275
    }
}
