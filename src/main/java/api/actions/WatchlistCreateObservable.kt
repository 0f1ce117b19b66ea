/*
 * An Observable of Collection that asks WatchlistManager to create a watchlist for the item id on
 * every subscription. WatchlistCreateCallback emits the resulting Collection or the error.
 */
package api.actions

import com.braveno.blimcore.data.managers.WatchlistManager
import com.braveno.blimcore.data.models.page.Collection
import rx.Observable
import rx.Subscriber

internal class WatchlistCreateObservable (
    itemId: Int
) : Observable<Collection>(object: Observable.OnSubscribe<Collection> {

    override fun call(tSubscriber: Subscriber<in Collection>) {
        val watchlistManager = WatchlistManager()
        watchlistManager.createWatchlist(itemId, WatchlistCreateCallback(tSubscriber))
    }
})
