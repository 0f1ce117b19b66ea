/*
 * Android-specific settings, reached from DeviceConfig through its devices field.
 */
package com.braveno.blimcore.data.models.device_config

import com.google.gson.annotations.SerializedName

/**
 * All fields default to null except library, which defaults to Library() with both flags false.
 */
data class Android(
    @field:SerializedName("allowRegistration")
    val allowRegistration: Boolean? = null,

    @field:SerializedName("allowPayment")
    val allowPayment: Boolean? = null,

    @field:SerializedName("library")
    val library: Library = Library(),

    @field:SerializedName("lastUpdateMandatory")
    val lastUpdateMandatory: Boolean? = null
)
