/*
 * Carries an mso entry's login URLs and allowedDevices list from JSON; absent keys keep the
 * defaults, which are null URLs and an empty list.
 */
package com.braveno.blimcore.data.models.mso

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Login(
        @SerializedName("auth_url")
        val authUrl: String? = null,
        @SerializedName("device_auth_url"
        ) val deviceAuthUrl:String? = null,
        @SerializedName("allowedDevices")
        val allowedDevices: List<String> = ArrayList()) : Serializable {
    companion object {
        private const val serialVersionUID = -503045597665203716L
    }
}
