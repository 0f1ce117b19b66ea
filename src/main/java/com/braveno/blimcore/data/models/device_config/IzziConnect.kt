package com.braveno.blimcore.data.models.device_config

import db.b_2

/**
 * Annotated auth_url in snake_case, unlike the camelCase property authUrl.
 */
data class IzziConnect(

    @field:b_2("auth_url")
    val authUrl: String? = null

)
