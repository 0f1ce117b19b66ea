/*
 * Observable that deletes one asset from the watchlist on each subscription and reports through
 * WatchlistDeleteCallback.
 */
package api.actions

import com.braveno.blimcore.data.managers.WatchlistManager
import com.braveno.blimcore.data.models.page.Collection
import rx.Observable
import rx.Subscriber

/**
 * The anonymous action captures assetId, so subscribing again sends the same delete again.
 */
internal class WatchlistDeleteObservable(assetId: String) : Observable<Collection>(object: Observable.OnSubscribe<Collection> {
    override fun call(subscriber: Subscriber<in Collection>) {
        val manager = WatchlistManager()
        manager.deleteWatchlist(assetId, WatchlistDeleteCallback(subscriber))
    }
})
