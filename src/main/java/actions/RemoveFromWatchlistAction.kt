package actions

import api.actions.WatchlistDeleteCallback
import com.braveno.blimcore.data.managers.WatchlistManager
import com.braveno.blimcore.data.models.page.Collection
import rx.Observable
import rx.Subscriber

/**
 * Removes one asset from the user's watchlist and emits the updated watchlist collection.
 */
class RemoveFromWatchlistAction(private val assetId: Int) : Observable.OnSubscribe<Collection> {
    override fun call(subscriber: Subscriber<in Collection>) {
        WatchlistManager().deleteWatchlist(assetId.toString(), WatchlistDeleteCallback(subscriber))
    }
}
