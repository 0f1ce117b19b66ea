package com.braveno.blimcore.data.models.device_config

import db.b_2

/**
 * Both flags are non-null and default to false.
 */
data class Library (
    @field:b_2("mparticle")
    val mParticle: Boolean = false,

    @field:b_2("fabric")
    val fabric: Boolean = false
)
