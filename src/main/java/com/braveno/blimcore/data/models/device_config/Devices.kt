/*
 * Wraps the Android settings under the devices key of DeviceConfig.
 */
package com.braveno.blimcore.data.models.device_config

import com.google.gson.annotations.SerializedName

data class Devices(

    @field:SerializedName("android")
    val android: Android? = null
)
