/*
 * Holds one permitted-rating group from the device configuration JSON, filled by Gson through the
 * serialized names. Every field is nullable and stays null when its key is absent.
 */
package com.braveno.blimcore.data.models.device_config

import com.google.gson.annotations.SerializedName

data class PermittedRating(
    @SerializedName(value = "ratings")
    val ratings: Array<String>? = null,

    @SerializedName(value = "title")
    val title: String? = null,

    @SerializedName(value = "label")
    val label: String? = null,

    @SerializedName(value = "description")
    val description: String? = null,

    @SerializedName(value = "description_long")
    val descriptionLong: String? = null
)
