package com.braveno.blimcore.data.managers

import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.page.Collection
import com.braveno.blimcore.data.parsers.WatchlistParser
import com.braveno.blimcore.network.RequestBuilder
import org.json.JSONException

/**
 * Class that handles the watchlist request/calls.
 *
 * @see WatchlistCallback
 */
class WatchlistManager : Manager() {

    /**
     * Adds the asset (with the given id) to the watchlist.
     */
    fun createWatchlist(assetId: Int, watchlistCallback: WatchlistCallback) {
        // The asset id is an Int here but a String for deleteWatchlist. Each goes to its own
        // request builder.
        val request = RequestBuilder().getCreateWatchlistRequest(assetId)

        makeCall(request, object : InternalCallback {
            override fun onFailure(error: BlimError) {
                watchlistCallback.onFailure(error)
            }

            override fun onSuccess(response: String) {
                // The response body is ignored, and success is reported as onSuccess(null) with no
                // collection.
                watchlistCallback.onSuccess(null)
            }
        })
    }

    /**
     * Removes the asset (with the given id) from the watchlist.
     */
    fun deleteWatchlist(assetId: String, watchlistCallback: WatchlistCallback) {
        val request = RequestBuilder().getDeleteWatchlistRequest(assetId)

        makeCall(request, object : InternalCallback {
            override fun onFailure(error: BlimError) {
                watchlistCallback.onFailure(error)
            }

            override fun onSuccess(response: String) {
                // As with createWatchlist, the body is dropped and null is passed on success.
                watchlistCallback.onSuccess(null)
            }
        })
    }

    /**
     * Sends a request for retrieving the watchlist.
     */
    fun retrieveWatchlist(watchlistCallback: WatchlistCallback) {
        val request = RequestBuilder().getWatchlistRequest()

        makeCall(request, object : InternalCallback {
            override fun onFailure(error: BlimError) {
                watchlistCallback.onFailure(error)
            }

            override fun onSuccess(response: String) {
                try {
                    // A body that fails to parse is reported through onFailure with only the
                    // exception message.
                    val collection = WatchlistParser.parse(response)
                    watchlistCallback.onSuccess(collection)
                } catch (exception: JSONException) {
                    val errorModel = BlimError(null, null, exception.message)
                    watchlistCallback.onFailure(errorModel)
                }
            }
        })
    }

    /**
     * Callback that gets called as result of the watchlist request call.
     */
    interface WatchlistCallback {
        /**
         * Collection is nullable because createWatchlist and deleteWatchlist always pass null.
         * Only retrieveWatchlist passes a parsed collection.
         */
        fun onSuccess(collection: Collection?)
        fun onFailure(error: BlimError)
    }

}
