/*
 * Profile settings read by Gson; limitByAccount falls back to 5 only when its key is missing from
 * the JSON.
 */
package com.braveno.blimcore.data.models.device_config

import com.google.gson.annotations.SerializedName

data class ProfileConfig(
    @SerializedName(value = "limitByAccount")
    val limitByAccount: Int? = 5
)
