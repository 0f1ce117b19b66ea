/*
 * Response header block with a total count, zero when absent, and a summary.
 */
package com.braveno.blimcore.data.models.hub

import com.google.gson.annotations.SerializedName

data class Headers(
    @SerializedName("total")
    val total: Int = 0,
    @SerializedName("summary")
    val summary: Summary? = null
)
