package api.actions

import com.braveno.Blim
import com.braveno.blimcore.data.managers.DataManager
import com.braveno.blimcore.data.managers.InitManager
import com.braveno.blimcore.data.parsers.MenuParser
import com.braveno.blimcore.network.NetworkManager
import com.braveno.mobile.offline.OfflineManager

class InitMenuObservable(initManager: InitManager) : oc.c_2<Void?>(InitMenuAction(initManager)) {

    class InitMenuAction(private val initManager: InitManager): oc.c_2.a_2<Void?> {
        override fun call_2(subscriber: oc.g<in Void?>) {
            val menuString = OfflineManager.getOfflineContent("menu")
            // Use the cached menu when there is no connection
            if (NetworkManager.isDisconnected(Blim.getSharedInstance().applicationContext) && menuString.isNotEmpty()) {
                // Offline with a cached menu, the parsed menu is set on DataManager here and null
                // is the only signal sent.
                DataManager.getInstance().menu = MenuParser.parse(menuString)
                subscriber.onNext(null)
            } else {
                // Online, or offline with nothing cached, the request is made and MenuInitCallback
                // refreshes the cache.
                initManager.getMenuV2(MenuInitCallback(subscriber))
            }
        }
    }
}
