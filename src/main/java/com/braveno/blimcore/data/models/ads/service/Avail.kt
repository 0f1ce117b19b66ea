/*
 * Describes one ad break that contains its Ad entries, with timing given both as text and as
 * seconds; non-linear ads stay raw JSON.
 */
package com.braveno.blimcore.data.models.ads.service

import com.google.gson.JsonArray
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Avail(
    val ads: List<Ad>,
    @SerializedName("availId")
    val availID: String?,
    val duration: String?,
    val durationInSeconds: Double?,
    val meta: String?,
    val nonLinearAdsList: JsonArray?,
    val startTime: String?,
    val startTimeInSeconds: Double?
) : Serializable {
    companion object {
        private const val serialVersionUID = -1235327629433234683L
    }
}
