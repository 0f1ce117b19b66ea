/*
 * Wraps the single message string that a device-deletion response carries, left null when the JSON
 * lacks it.
 */
package com.braveno.blimcore.data.models.registered_devices

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DeletedDeviceMessage(
        @SerializedName("message") val message: String? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = 6439311728933984741L
    }
}
