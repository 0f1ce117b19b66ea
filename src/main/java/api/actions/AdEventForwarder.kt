/*
 * Adapts the ad event callback to an Rx subscriber: a success emits the response string and then
 * completes, and a failure becomes a single BlimThrowable error.
 */
package api.actions

import com.braveno.blimcore.data.managers.AdsManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable

class AdEventForwarder internal constructor(private val subscriber: rx.Subscriber<Any?>) : AdsManager.AdEventCallback {
    override fun onFailure(e: BlimError) {
        // The message falls back to "adEventError" when the error has none.
        subscriber.onError(BlimThrowable(
                e?.message ?: "adEventError", BlimError(e?.ioException, e?.response, e?.message)))
    }

    override fun onSuccess(response: String) {
        subscriber.onNext(response)
        subscriber.onCompleted()
    }
}
