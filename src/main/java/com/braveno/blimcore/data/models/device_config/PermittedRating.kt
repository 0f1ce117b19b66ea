package com.braveno.blimcore.data.models.device_config

import db.JsonName

/**
 * Equality compares the ratings array by reference, not by its contents.
 */
data class PermittedRating(
    @JsonName(value = "ratings")
    val ratings: Array<String>? = null,

    @JsonName(value = "title")
    val title: String? = null,

    @JsonName(value = "label")
    val label: String? = null,

    @JsonName(value = "description")
    val description: String? = null,

    @JsonName(value = "description_long")
    val descriptionLong: String? = null
)
