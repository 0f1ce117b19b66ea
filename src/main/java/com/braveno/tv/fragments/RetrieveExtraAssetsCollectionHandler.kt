/*
 * Success callback for loading another page of assets into AssetsGridFragment. Each asset becomes
 * a Card titled with its editorial title and is appended to the fragment's adapter. hasMoreAssets
 * is cleared once paging reaches the end.
 */
package com.braveno.tv.fragments

import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.blimcore.data.models.page.Collection
import com.braveno.tv.models.Card

internal open class RetrieveExtraAssetsCollectionHandler(private val fragment: AssetsGridFragment) : Function1<Collection?, Unit> {
  override fun invoke(collection: Collection?) {
    onCollection(collection)
  }

  // Appends the loaded assets; an empty or short page means there is nothing more to load
  open protected fun onCollection(collection: Collection?) {
    // A null collection or null item list changes nothing, and hasMoreAssets keeps its value.
    val items: List<Asset>? = collection?.items
    if (items != null) {
      if (!items.isEmpty()) {
        val iterator = items.iterator()
        while (iterator.hasNext()) {
          val asset: Asset = iterator.next()
          val temp: Card = Card()
          temp.asset = asset
          temp.title = asset.titleEditorial
          fragment.mAdapter.add(temp)
        }
        // With a pageSize of 20, a page of 12 assets is treated as the last one, while a full page
        // of 20 keeps paging on.
        if (items.size < fragment.pageSize) {
          fragment.hasMoreAssets = false
        }
      } else {
        fragment.hasMoreAssets = false
      }
    }
  }
}
