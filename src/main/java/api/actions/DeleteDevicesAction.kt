package api.actions

import com.braveno.blimcore.data.managers.RegisteredDevicesManager

import oc.c_2
import oc.g

class DeleteDevicesAction<T>(val deviceId: String) : c_2.a_2<T> {
    /**
     * Each subscription creates a new manager and sends one delete request.
     */
    override fun call_2(subscriber: g<in T>) {
        RegisteredDevicesManager().deleteRegisteredDevices(deviceId, RegisteredDevicesForwarder(subscriber))
    }
}
