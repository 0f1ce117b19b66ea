package com.braveno.blimcore.data.models.code

import db.b_2

/**
 * All fields default to null; sessionIdentifier is Any, so callers must cast it.
 */
data class CodeInfo(

    @field:b_2("deviceCode")
    val deviceCode: String? = null,

    @field:b_2("expiresIn")
    val expiresIn: Int? = null,

    @field:b_2("interval")
    val interval: Int? = null,

    @field:b_2("sessionIdentifier")
    val sessionIdentifier: Any? = null,

    @field:b_2("userCode")
    val userCode: String? = null,

    @field:b_2("verificationUrl")
    val verificationUrl: String? = null
)
