/*
 * Describes a payment gateway by id and name, together with the payment options it offers.
 * Currency holds a list of these.
 */
package com.braveno.blimcore.data.models.user

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Gateway(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("paymentOptions") val paymentOptions: List<PaymentOption> = mutableListOf()
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = -3020434709205450706
    }
}
