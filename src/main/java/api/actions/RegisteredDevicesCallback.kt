/*
 * Adapts a registered-devices callback to a subscriber: success emits the device list, which may
 * be null, and failure sends an error.
 */
package api.actions

import com.braveno.blimcore.data.managers.RegisteredDevicesManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.registered_devices.RegisteredDevice

import rx.Subscriber as g

class RegisteredDevicesCallback(val subscriber: g<in List<RegisteredDevice>>) : RegisteredDevicesManager.RegisteredDevicesCallback {
    override fun onFailure(error: BlimError?) {
        subscriber.onError(BlimThrowable(error?.message ?: "devListNullError", error ?: BlimError()))
        // The subscriber receives onCompleted right after onError, so it sees both terminal calls.
        subscriber.onCompleted()
    }

    override fun onSuccess(registeredDeviceList: MutableList<RegisteredDevice>?) {
        subscriber.onNext(registeredDeviceList)
        subscriber.onCompleted()
    }
}
