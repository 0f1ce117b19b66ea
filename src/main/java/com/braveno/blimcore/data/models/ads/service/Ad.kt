package com.braveno.blimcore.data.models.ads.service

import cb.i_2
import db.b_2
import java.io.Serializable

data class Ad(
    @b_2("adId")
    val adID: String?,
    val adParameters: String?,
    val adSystem: String?,
    val adTitle: String?,
    val adVerifications: i_2?,
    val companionAds: i_2?,
    @b_2("creativeId")
    val creativeID: String?,
    val creativeSequence: String?,
    val duration: String?,
    val durationInSeconds: Double?,
    val extensions: i_2,
    val mediaFiles: String?,
    val skipOffset: String?,
    val startTime: String?,
    val startTimeInSeconds: Double?,
    val trackingEvents: List<TrackingEvent>,
    @b_2("vastAdId")
    val vastAdID: String?
) : Serializable {
    companion object {
        /**
         * Keeping this number fixed lets Ad instances serialized earlier still be read after
         * fields change. Altering it makes those copies fail with InvalidClassException.
         */
        private const val serialVersionUID = -1245227629423214682L
    }
}
