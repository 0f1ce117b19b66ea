package com.braveno.blimcore.data.models.user

import db.b_2
import java.io.Serializable

data class PaymentOption(
    @b_2("id") val id: Int? = null,
    @b_2("name") val name: String? = null
) : Serializable {
    companion object {
        /**
         * Changing this value breaks deserializing previously serialized PaymentOption objects.
         */
        private const val serialVersionUID: Long = -356948083358918999
    }
}
