/*
 * Relays the watchlist callback to Rx: the collection is emitted even when null, and the stream is
 * completed. A failure becomes a BlimThrowable with watchlistNullError as the fallback message.
 */
package api.actions

import com.braveno.blimcore.data.managers.WatchlistManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.page.Collection
import rx.Subscriber

internal class WatchlistCallbackForwarder constructor(private val subscriber: Subscriber<in Collection>) :
        WatchlistManager.WatchlistCallback {

    override fun onSuccess(collection: Collection?) {
        subscriber.onNext(collection)
        subscriber.onCompleted()
    }

    override fun onFailure(error: BlimError) {

        subscriber.onError(BlimThrowable(error?.message ?: "watchlistNullError",
                error ?: BlimError()))

    }

}
