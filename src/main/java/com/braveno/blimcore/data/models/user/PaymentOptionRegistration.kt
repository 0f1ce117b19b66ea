package com.braveno.blimcore.data.models.user

import db.b_2
import java.io.Serializable

/**
 * Every parameter has a default, so a no-argument constructor also exists.
 */
data class PaymentOptionRegistration(
    @b_2("provider") val provider: String? = null,
    @b_2("token") val token: String? = null
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = 9199467905606789501
    }
}
