/*
 * Provides the MSO list as an observable, served from the JSON cache when the device is offline
 * and from the MSO manager otherwise. MsoListCallback writes the cached text after each online
 * fetch, so the offline path returns the most recently fetched list. Every MsoListObservable
 * shares one stateless action instance.
 */
package api.actions

import com.braveno.Blim
import com.braveno.blimcore.data.managers.MsoManager
import com.braveno.blimcore.data.models.mso.Mso
import com.braveno.blimcore.network.NetworkManager
import com.braveno.mobile.offline.OfflineManager

class MsoListObservable : rx.Observable<ArrayList<Mso>>(MsoListAction.instance) {

    class MsoListAction<T> : rx.Observable.OnSubscribe<T> {

        companion object {
            @JvmField
            val instance = MsoListAction<ArrayList<Mso>>()
        }

        override fun call(subscriber: rx.Subscriber<in T>) {
            val msoOnline = OfflineManager.getOfflineContent("mso")
            // Serve the cached list when there is no connection
            if (NetworkManager.isDisconnected(Blim.instance.applicationContext) && msoOnline.isNotEmpty()) {
                // The named token keeps the element type, so Gson builds Mso objects inside an
                // ArrayList for the List type, which the cast below relies on.
                val listType = MsoListDeserializeType().type
                // If Gson yields null, an empty ArrayList is emitted instead.
                val downloads = com.google.gson.Gson()
                        .fromJson<List<Mso>>(
                                msoOnline, listType) ?: ArrayList<Mso>()
                subscriber.onNext(downloads as ArrayList<Mso> as T)
                subscriber.onCompleted()
            } else {
                // Also taken when offline with an empty cache.
                val msoManager = MsoManager()
                msoManager.getMsoList(MsoListCallback(subscriber as rx.Subscriber<in ArrayList<Mso>>))
            }
        }
    }
}
