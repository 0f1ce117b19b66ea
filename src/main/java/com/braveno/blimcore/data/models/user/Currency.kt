/*
 * Describes a currency by numeric id and ISO code. It nests its payment gateways and a
 * payment-options object, and all of them are serializable.
 */
package com.braveno.blimcore.data.models.user

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Currency(
    @SerializedName("gateways") val gateways: List<Gateway> = mutableListOf(),
    @SerializedName("id") val id: Int? = null,
    @SerializedName("isoCode") val isoCode: String? = null,
    @SerializedName("paymentOptions") val paymentOptions: PaymentOptions? = null
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = 4192144897910532457
    }
}
