package com.braveno.blimcore.data.models.user

import db.b_2
import java.io.Serializable

data class Gateway(
    @b_2("id") val id: Int? = null,
    @b_2("name") val name: String? = null,
    @b_2("paymentOptions") val paymentOptions: List<PaymentOption> = mutableListOf()
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = -3020434709205450706
    }
}
