/*
 * Prepares the app menu for a subscriber that only needs a ready signal, so the value it emits is
 * null. When offline with a cached copy, the cached text is parsed into the shared DataManager.
 * Otherwise the init manager fetches the menu, and MenuInitCallback caches the text for later
 * offline use.
 */
package api.actions

import com.braveno.Blim
import com.braveno.blimcore.data.managers.DataManager
import com.braveno.blimcore.data.managers.InitManager
import com.braveno.blimcore.data.parsers.MenuParser
import com.braveno.blimcore.network.NetworkManager
import com.braveno.mobile.offline.OfflineManager

class InitMenuObservable(initManager: InitManager) : rx.Observable<Void?>(InitMenuAction(initManager)) {

    class InitMenuAction(private val initManager: InitManager): rx.Observable.OnSubscribe<Void?> {
        override fun call(subscriber: rx.Subscriber<in Void?>) {
            val menuString = OfflineManager.getOfflineContent("menu")
            // Use the cached menu when there is no connection
            if (NetworkManager.isDisconnected(Blim.instance.applicationContext) && menuString.isNotEmpty()) {
                // The parsed menu is stored in the shared DataManager rather than emitted.
                DataManager.getInstance().menu = MenuParser.parse(menuString)
                subscriber.onNext(null)
            } else {
                // Also taken when offline with an empty cache.
                initManager.getMenuV2(MenuInitCallback(subscriber))
            }
        }
    }
}
