package com.braveno.blimcore.data.models.device_config

import db.JsonName

/**
 * Omitting limitByAccount gives 5, but an explicit null stays null.
 */
data class ProfileConfig(
    @JsonName(value = "limitByAccount")
    val limitByAccount: Int? = 5
)
