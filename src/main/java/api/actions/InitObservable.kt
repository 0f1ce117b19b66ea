/*
 * Makes sure a device config is available, then emits a single null item. When offline with a
 * saved copy, it parses that copy into DataManager. When no config is loaded, it asks the
 * InitManager, whose InitConfigCallback saves the response. Otherwise it saves the loaded config
 * as JSON for later offline use.
 */
package api.actions

import com.braveno.Blim
import com.braveno.blimcore.data.managers.DataManager
import com.braveno.blimcore.data.managers.InitManager
import com.braveno.blimcore.data.parsers.DeviceConfigParser
import com.braveno.blimcore.network.NetworkManager
import com.braveno.mobile.offline.OfflineManager
import com.google.gson.Gson
import rx.Observable
import rx.Subscriber

class InitObservable(manager: InitManager?) : Observable<Void>(InitAction<Void>(manager)) {

    class InitAction<T>(private val manager: InitManager?) : Observable.OnSubscribe<T> {

        override fun call(tSubscriber: Subscriber<in T>) {

            val offConfig = OfflineManager.getOfflineContent("deviceConfig")

            // Both conditions are required, so a disconnected device with no saved copy still
            // falls through to the branches below.
            if (NetworkManager.isDisconnected(Blim.instance
                    .applicationContext) && offConfig.isNotEmpty()
            ) {
                DataManager.getInstance()
                    .deviceConfig = DeviceConfigParser.parse(offConfig)
                tSubscriber.onNext(null)
            } else if (DataManager.getInstance().deviceConfig == null) {
                // If manager is null, no request is made and the subscriber receives nothing.
                manager?.getDeviceConfig(InitConfigCallback(tSubscriber))
            } else {
                // Cache the current config so it is available offline.
                OfflineManager.saveOfflineContent("deviceConfig",
                    Gson().toJson(DataManager.getInstance().deviceConfig)
                )
                tSubscriber.onNext(null)
            }

        }
    }
}
