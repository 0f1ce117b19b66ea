/*
 * Describes one registered device by its session id, user agent and creation time, all kept as the
 * raw nullable strings read from the JSON.
 */
package com.braveno.blimcore.data.models.registered_devices

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Devices data item
 */
data class RegisteredDevice(
        @SerializedName("sessionId") val sessionId: String? = null,
        @SerializedName("userAgent") val userAgent: String? = null,
        @SerializedName("createdAt") val createdAt: String? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = 8591195980715644090L
    }
}
