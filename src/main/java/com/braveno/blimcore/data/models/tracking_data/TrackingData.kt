/*
 * Pairs a tracking domain and URL with a Map location; device and event are assigned after
 * construction.
 */
package com.braveno.blimcore.data.models.tracking_data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TrackingData (
    @SerializedName("trackingDomain") val trackingDomain: String? = null,
    @SerializedName("trackingUrl") val trackingUrl: String? = null,
    @SerializedName("map") val map: Map? = null) : Serializable {

    /**
     * Body properties stay out of equals, hashCode, copy and toString.
     */
    var device: Device? = null
    var event: String? = null

    companion object {
        private const val serialVersionUID = 6640695911600314668L
    }
}
