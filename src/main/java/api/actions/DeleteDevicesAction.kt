/*
 * Subscribing starts deletion of one registered device by id, and RegisteredDevicesForwarder
 * routes the result to the subscriber.
 */
package api.actions

import com.braveno.blimcore.data.managers.RegisteredDevicesManager

import rx.Observable as c_2
import rx.Subscriber as g

class DeleteDevicesAction(val deviceId: String) : c_2.OnSubscribe<Any?> {
    override fun call(subscriber: g<in Any?>) {
        RegisteredDevicesManager().deleteRegisteredDevices(deviceId, RegisteredDevicesForwarder(subscriber))
    }
}
