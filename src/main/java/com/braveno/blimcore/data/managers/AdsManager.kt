package com.braveno.blimcore.data.managers

import com.braveno.blimcore.data.models.ads.service.TrackingModel
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.parsers.AdsParser
import com.braveno.blimcore.network.RequestBuilder
import org.json.JSONException

/**
 * Class that handles the ads request/calls.
 *
 * @see AdsCallback
 * @see AdEventCallback
 */
class AdsManager : Manager() {

    /**
     * Sends a request for retrieving a tracking model.
     */
    fun retrieveTrackingModel(trackingUrl: String, adsCallback: AdsCallback) {
        // A new RequestBuilder is created for every call, so no request state is kept between
        // tracking calls.
        val request = RequestBuilder().getTrackingModelRequest(trackingUrl)

        makeCall(request, object : InternalCallback {
            override fun onFailure(error: BlimError) {
                adsCallback.onFailure(error)
            }

            override fun onSuccess(response: String) {
                try {
                    // A JSONException from parsing becomes onFailure with only its message. One
                    // thrown inside the caller's onSuccess is caught too, so onFailure can follow
                    // onSuccess.
                    val model = AdsParser.parseTrackingModel(response)
                    adsCallback.onSuccess(model ?: throw JSONException("nullResponse"))
                } catch (exception: JSONException) {
                    val errorModel = BlimError(null, null, exception.message)
                    adsCallback.onFailure(errorModel)
                }
            }
        })
    }

    /**
     * Sends a request for sending an ads event.
     */
    fun sendAdEvent(beaconUrl: String, adEventCallback: AdEventCallback) {
        val request = RequestBuilder().getAdEventRequest(beaconUrl)

        makeCall(request, object : InternalCallback {
            override fun onFailure(error: BlimError) {
                adEventCallback.onFailure(error)
            }

            override fun onSuccess(response: String) {
                // The beacon response body is handed on unparsed.
                adEventCallback.onSuccess(response)
            }
        })
    }

    /**
     * Callback that gets called as result of the ads request call.
     */
    interface AdsCallback {
        fun onSuccess(model: TrackingModel)
        fun onFailure(error: BlimError)
    }

    /**
     * Callback that gets called as result of the ad event request call.
     */
    interface AdEventCallback {
        fun onSuccess(response: String)
        fun onFailure(error: BlimError)
    }

}
