/*
 * Names a single payment option by numeric id and name. Gateway holds a list of these.
 */
package com.braveno.blimcore.data.models.user

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PaymentOption(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("name") val name: String? = null
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = -356948083358918999
    }
}
