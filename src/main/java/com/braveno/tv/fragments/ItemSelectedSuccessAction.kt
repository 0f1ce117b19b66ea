/*
 * Appends a loaded page of hub assets, as REGULAR cards, to the adapter of the fragment's existing
 * loadingRow, then clears isLoading.
 */
package com.braveno.tv.fragments

import androidx.leanback.widget.ArrayObjectAdapter
import com.braveno.blimcore.data.models.hub.HubJson
import com.braveno.tv.models.Card

class ItemSelectedSuccessAction(private val fragment: PersonSearchFragment) : (HubJson) -> Unit {

    override fun invoke(json: HubJson) {
        if (json.hub.isNotEmpty()) {
            // Requires loadingRow to be set. Its current size is the first changed index: with 20
            // existing cards and 10 new ones, positions 20 to 29 are notified.
            val startIndex = fragment.loadingRow!!.adapter.size()

            // populate adapter
            for (asset in json.hub) {
                val card = Card()
                card.type = Card.Type.REGULAR
                card.asset = asset
                (fragment.loadingRow!!.adapter as ArrayObjectAdapter).add(card)
            }

            // notify adapter
            (fragment.loadingRow!!.adapter as ArrayObjectAdapter).notifyArrayItemRangeChanged(
                startIndex,
                json.hub.size
            )

            // unset is loading
            fragment.isLoading = false
        }
    }
}
