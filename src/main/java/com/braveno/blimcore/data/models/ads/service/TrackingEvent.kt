/*
 * Holds one tracked ad event with its beacon URLs and timing; Gson maps the JSON key eventId to
 * eventID.
 */
package com.braveno.blimcore.data.models.ads.service

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TrackingEvent(
    val beaconUrls: List<String>,
    val duration: String?,
    val durationInSeconds: Double,
    @SerializedName("eventId")
    val eventID: String?,
    val eventType: String?,
    val startTime: String?,
    val startTimeInSeconds: Double?
) : Serializable {
    companion object {
        private const val serialVersionUID = -1244267669463214681L
    }
}
