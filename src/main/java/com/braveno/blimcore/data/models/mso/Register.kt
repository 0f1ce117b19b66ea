/*
 * Holds the registration URL and the allowedDevices list for an mso record, mirroring the device
 * list that Login carries for sign-in.
 */
package com.braveno.blimcore.data.models.mso

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Register(
        @SerializedName("register_url")
        val registerUrl: String? = null,
        @SerializedName("allowedDevices")
        val allowedDevices: List<String> = ArrayList()) : Serializable{
    companion object {
        private const val serialVersionUID = -7409737893964041013L
    }
}
