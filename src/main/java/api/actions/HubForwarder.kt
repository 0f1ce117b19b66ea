/*
 * Relays a hub lookup to an Rx subscriber: the HubJson is emitted and the stream completes, and a
 * failure becomes a BlimThrowable with "hubNullError" as the fallback message.
 */
package api.actions

import com.braveno.blimcore.data.managers.HubManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.hub.HubJson

class HubForwarder internal constructor(private val subscriber: rx.Subscriber<Any?>) : HubManager.HubCallback {
    override fun onFailure(e: BlimError?) {
        subscriber.onError(BlimThrowable(e?.message ?: "hubNullError", e ?: BlimError()))
    }

    override fun onSuccess(hubJson: HubJson) {
        subscriber.onNext(hubJson)
        subscriber.onCompleted()
    }
}
