/*
 * Fetches a manifest from a URL and hands the raw response text to a ManifestCallback, along with
 * a session id when one is requested. The requestSessionId flag chooses between the inherited
 * makeCallForSessionId and makeCall. Both paths build the same manifest request. Failures from
 * either call are forwarded unchanged to onFailure.
 */
package com.braveno.blimcore.data.managers

import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.network.RequestBuilder
import org.json.JSONException

/**
 * Class that handles the manifest request/calls.
 *
 * @see ManifestCallback
 */
class ManifestManager : Manager() {

    /**
     * Sends a request for retrieving a manifest.
     */
    fun retrieveManifest(url: String, requestSessionId: Boolean, manifestCallback: ManifestCallback) {
        // When requestSessionId is true, the session id comes from the session-id call; otherwise
        // onSuccess always receives an empty string as the session id.
        if (requestSessionId) {
            val request = RequestBuilder().getManifestRequest(url)
            makeCallForSessionId(request, object : InternalSessionIdCallback {
                override fun onFailure(error: BlimError) {
                    manifestCallback.onFailure(error)
                }

                override fun onSuccess(response: String, sessionId: String) {
                    try {
                        // The response is passed on without parsing, so a JSONException can only
                        // come from the caller's own onSuccess. It is caught here and reported
                        // through onFailure, which means that callback may see both calls for one
                        // request.
                        manifestCallback.onSuccess(response, sessionId)
                    } catch (exception: JSONException) {
                        val errorModel = BlimError(null, null, exception.message)
                        manifestCallback.onFailure(errorModel)
                    }
                }
            })
        } else {
            val request = RequestBuilder().getManifestRequest(url)
            makeCall(request, object : InternalCallback {
                override fun onFailure(error: BlimError) {
                    manifestCallback.onFailure(error)
                }

                override fun onSuccess(response: String?) {
                    try {
                        // A null or empty body becomes a failure with the message nullResponse, so
                        // onSuccess is never given a blank manifest.
                        if (response.isNullOrEmpty()){
                            manifestCallback.onFailure(BlimError(null, null, "nullResponse"))
                        } else {
                            manifestCallback.onSuccess(response, "")
                        }
                    } catch (exception: JSONException) {
                        val errorModel = BlimError(null, null, exception.message)
                        manifestCallback.onFailure(errorModel)
                    }
                }
            })
        }
    }

    /**
     * Callback that gets called as result of the manifest request call.
     */
    interface ManifestCallback {
        fun onSuccess(response: String, sessionId: String)
        fun onFailure(error: BlimError)
    }

}
