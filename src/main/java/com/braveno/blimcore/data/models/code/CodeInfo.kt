/*
 * Gson-mapped response carrying a device code, a user code, a verification URL and timing values,
 * all nullable.
 */
package com.braveno.blimcore.data.models.code

import com.google.gson.annotations.SerializedName

/**
 * sessionIdentifier is typed Any?, so Gson fills it with whatever JSON type arrives, such as a
 * String, a Double or a map.
 */
data class CodeInfo(

    @field:SerializedName("deviceCode")
    val deviceCode: String? = null,

    @field:SerializedName("expiresIn")
    val expiresIn: Int? = null,

    @field:SerializedName("interval")
    val interval: Int? = null,

    @field:SerializedName("sessionIdentifier")
    val sessionIdentifier: Any? = null,

    @field:SerializedName("userCode")
    val userCode: String? = null,

    @field:SerializedName("verificationUrl")
    val verificationUrl: String? = null
)
