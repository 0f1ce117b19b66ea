package com.braveno.common.utils

import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.blimcore.data.models.page.Collection

/**
 * Holds the watchlist collection in memory and answers membership by asset id.
 */
object WatchlistManager {
    @JvmField var watchlistCollection: Collection? = null
    /**
     * A null collection or item list counts as not in the watchlist.
     */
    fun isInWatchlist(id: Int): Boolean = watchlistCollection?.items?.any { it.id == id } ?: false

    fun removeAssetFromWatchlist(id: Int) {
        val assetList: MutableList<Asset> = (watchlistCollection?.items as MutableList<Asset>?) ?: ArrayList()

        // An absent id leaves the collection untouched.
        if (isInWatchlist(id)) {
            assetList.removeAll {
                it.id == id || it.id == null // also drops assets that have no id
            }
            // The collection is replaced by a copy built from the filtered list.
            watchlistCollection = watchlistCollection?.copyCollectionWithAssets(assetList)
        }
    }
}
