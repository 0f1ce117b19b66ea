package com.braveno.blimcore.data.models.user

import db.b_2
import java.io.Serializable

data class Currency(
    @b_2("gateways") val gateways: List<Gateway> = mutableListOf(),
    @b_2("id") val id: Int? = null,
    @b_2("isoCode") val isoCode: String? = null,
    @b_2("paymentOptions") val paymentOptions: PaymentOptions? = null
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = 4192144897910532457
    }
}
