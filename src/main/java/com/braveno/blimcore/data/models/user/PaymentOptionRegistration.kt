/*
 * Pairs an optional provider string with an optional token string, both read by Gson from
 * same-named JSON keys.
 */
package com.braveno.blimcore.data.models.user

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PaymentOptionRegistration(
    @SerializedName("provider") val provider: String? = null,
    @SerializedName("token") val token: String? = null
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = 9199467905606789501
    }
}
