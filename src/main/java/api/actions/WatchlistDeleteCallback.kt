/*
 * Passes the result of deleting a watchlist to the subscriber. On success the returned Collection,
 * which may be null, is emitted and the stream completes. On failure the error is wrapped in a
 * BlimThrowable with a fallback message and passed to onError.
 */
package api.actions

import com.braveno.blimcore.data.managers.WatchlistManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.page.Collection
import rx.Subscriber

class WatchlistDeleteCallback internal constructor(
    private val subscriber: Subscriber<*>
) : WatchlistManager.WatchlistCallback {

    override fun onFailure(error: BlimError) {
        subscriber.onError(BlimThrowable(error?.message ?: "watchlistDeleteNullError", error ?: BlimError()))
    }

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(response: Collection?) {
        (subscriber as Subscriber<Any?>).onNext(response)
        subscriber.onCompleted()
    }
}
