package com.braveno.blimcore.data.models.hub

import db.b_2

/**
 * total falls back to 0, while summary may be null.
 */
data class Headers(
    @b_2("total")
    val total: Int = 0,
    @b_2("summary")
    val summary: Summary? = null
)
