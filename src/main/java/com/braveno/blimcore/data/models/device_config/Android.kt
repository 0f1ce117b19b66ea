package com.braveno.blimcore.data.models.device_config

import db.b_2

/**
 * library is non-null, defaulting to Library(); the three flags may be null.
 */
data class Android(
    @field:b_2("allowRegistration")
    val allowRegistration: Boolean? = null,

    @field:b_2("allowPayment")
    val allowPayment: Boolean? = null,

    @field:b_2("library")
    val library: Library = Library(),

    @field:b_2("lastUpdateMandatory")
    val lastUpdateMandatory: Boolean? = null
)
