/*
 * Holds the auth_url value of the izziConnect section as authUrl.
 */
package com.braveno.blimcore.data.models.device_config

import com.google.gson.annotations.SerializedName

data class IzziConnect(

    @field:SerializedName("auth_url")
    val authUrl: String? = null

)
