/*
 * Two Gson-mapped Boolean flags for the Android library section, both false by default.
 */
package com.braveno.blimcore.data.models.device_config

import com.google.gson.annotations.SerializedName

data class Library (
    @field:SerializedName("mparticle")
    val mParticle: Boolean = false,

    @field:SerializedName("fabric")
    val fabric: Boolean = false
)
