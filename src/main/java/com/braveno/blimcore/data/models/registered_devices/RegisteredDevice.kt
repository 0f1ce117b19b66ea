package com.braveno.blimcore.data.models.registered_devices

import db.b_2
import java.io.Serializable

/**
 * Devices data item
 */
data class RegisteredDevice(
        @b_2("sessionId") val sessionId: String? = null,
        @b_2("userAgent") val userAgent: String? = null,
        @b_2("createdAt") val createdAt: String? = null
) : Serializable {
    companion object {
        /**
         * Keep this ID unchanged; Java serialization rejects stored devices whose ID differs.
         */
        private const val serialVersionUID = 8591195980715644090L
    }
}
