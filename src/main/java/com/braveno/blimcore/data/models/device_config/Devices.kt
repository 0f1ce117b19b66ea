package com.braveno.blimcore.data.models.device_config

import db.b_2

/**
 * Holds only the android entry, which may be null.
 */
data class Devices(

    @field:b_2("android")
    val android: Android? = null
)
