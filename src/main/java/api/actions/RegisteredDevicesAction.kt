package api.actions

import com.braveno.blimcore.data.managers.RegisteredDevicesManager
import com.braveno.blimcore.data.models.registered_devices.RegisteredDevice

object RegisteredDevicesAction : rx.Observable.OnSubscribe<List<RegisteredDevice>> {
    /**
     * Each subscription creates a new manager and fetches the user's registered devices once.
     */
    override fun call(subscriber: rx.Subscriber<in List<RegisteredDevice>>) {
        RegisteredDevicesManager().retrieveRegisteredDevices(RegisteredDevicesCallback(subscriber))
    }
}
