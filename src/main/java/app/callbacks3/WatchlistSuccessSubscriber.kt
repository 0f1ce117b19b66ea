/*
 * Handles a successful watchlist fetch. It hides the progress bar, fires a success analytics event
 * and stores the collection in WatchlistManager, even when that collection is null or empty. The
 * layout then switches between the empty-state view and the container filled through showItems.
 */
package app.callbacks3

import android.view.View
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.data.models.page.Collection
import com.braveno.common.utils.WatchlistManager
import com.braveno.mobile.fragments.SettingsWatchlistFragment
import rx.functions.Action1

/**
 * Handles the success result of the watchlist fetch.
 */
class WatchlistSuccessSubscriber(private val fragment: SettingsWatchlistFragment) : Action1<Collection> {

    override fun call(watchlistCollection: Collection?) {
        fragment.setProgressBarVisibility(View.GONE)
        val analyticsData = mapOf(
            "eventName" to "getAllWatchlistItemsSuccess"
        )
        BlimAnalytics.fireEvent(SDKFeature.CustomEvent, analyticsData, fragment.analyticsScreenName)
        WatchlistManager.watchlistCollection = watchlistCollection
        // A null collection, null items or zero items all show the empty layout. A collection with
        // 3 items instead shows the container and passes those 3 items to showItems.
        if (watchlistCollection?.items == null || watchlistCollection.items!!.isEmpty()) {
            fragment.frameLayoutWatchlistContainer!!.visibility = View.GONE
            fragment.linearLayoutEmptyDownloads!!.visibility = View.VISIBLE
        } else {
            fragment.frameLayoutWatchlistContainer!!.visibility = View.VISIBLE
            fragment.linearLayoutEmptyDownloads!!.visibility = View.GONE
            watchlistCollection?.items?.let { fragment.showItems(it) }
        }
    }
}
