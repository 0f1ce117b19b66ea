/*
 * Relays a registered devices call to an Rx subscriber. On success the returned list is not passed
 * on; only a null item and then completion are sent, so subscribers learn just that the call
 * finished.
 */
package api.actions

import com.braveno.blimcore.data.managers.RegisteredDevicesManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.registered_devices.RegisteredDevice

class RegisteredDevicesForwarder internal constructor(private val subscriber: rx.Subscriber<in Any?>) : RegisteredDevicesManager.RegisteredDevicesCallback {
    override fun onFailure(e: BlimError?) {
        subscriber.onError(BlimThrowable(e?.message ?: "delDevNullError", e ?: BlimError()))
        subscriber.onCompleted()
    }

    override fun onSuccess(list: List<RegisteredDevice>?) {
        subscriber.onNext(null)
        subscriber.onCompleted()
    }
}
