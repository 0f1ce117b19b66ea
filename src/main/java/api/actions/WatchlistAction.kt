/*
 * Singleton subscription action that asks a fresh WatchlistManager for the watchlist on every
 * subscribe and relays it with WatchlistCallbackForwarder.
 */
package api.actions

import com.braveno.blimcore.data.managers.WatchlistManager
import com.braveno.blimcore.data.models.page.Collection
import rx.Observable
import rx.Subscriber

/**
 * Action get watchlist data from backend
 */
internal object WatchlistAction : Observable.OnSubscribe<Collection> {

    override fun call(subscriber: Subscriber<in Collection>) {
        WatchlistManager().retrieveWatchlist(WatchlistCallbackForwarder(subscriber))
    }

}
