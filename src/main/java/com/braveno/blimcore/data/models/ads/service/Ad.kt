/*
 * Holds one ad inside an ad break as parsed from JSON by Gson, with verification, companion and
 * extension data kept as raw JsonArray trees instead of typed objects.
 */
package com.braveno.blimcore.data.models.ads.service

import com.google.gson.JsonArray
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Annotated properties read the JSON keys adId, creativeId and vastAdId; all other properties
 * match their JSON keys by name.
 */
data class Ad(
    @SerializedName("adId")
    val adID: String?,
    val adParameters: String?,
    val adSystem: String?,
    val adTitle: String?,
    val adVerifications: JsonArray?,
    val companionAds: JsonArray?,
    @SerializedName("creativeId")
    val creativeID: String?,
    val creativeSequence: String?,
    val duration: String?,
    val durationInSeconds: Double?,
    val extensions: JsonArray,
    val mediaFiles: String?,
    val skipOffset: String?,
    val startTime: String?,
    val startTimeInSeconds: Double?,
    val trackingEvents: List<TrackingEvent>,
    @SerializedName("vastAdId")
    val vastAdID: String?
) : Serializable {
    companion object {
        /**
         * A fixed ID lets saved instances be read back after compatible class changes.
         */
        private const val serialVersionUID = -1245227629423214682L
    }
}
