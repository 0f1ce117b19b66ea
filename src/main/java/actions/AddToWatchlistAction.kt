package actions

import api.actions.WatchlistCreateCallback
import com.braveno.blimcore.data.managers.WatchlistManager
import com.braveno.blimcore.data.models.page.Collection
import rx.Observable
import rx.Subscriber

/**
 * Adds one asset to the user's watchlist and emits the updated watchlist collection.
 */
class AddToWatchlistAction(private val assetId: Int) : Observable.OnSubscribe<Collection> {
    override fun call(subscriber: Subscriber<in Collection>) {
        WatchlistManager().createWatchlist(assetId, WatchlistCreateCallback(subscriber))
    }
}
