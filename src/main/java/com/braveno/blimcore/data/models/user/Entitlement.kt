package com.braveno.blimcore.data.models.user

import db.b_2
import java.io.Serializable

data class Entitlement(
    @b_2("affiliate") val affiliate: String? = null,
    @b_2("entity") val entity: String? = null,
    @b_2("packageCode") val packageCode: String? = null
) : Serializable {
    companion object {
        /**
         * Changing this value breaks deserializing previously serialized Entitlement objects.
         */
        private const val serialVersionUID: Long = -8379859487136829275
    }
}
