/*
 * Handles a successful initial search for a PersonSearchFragment. A non-empty hub becomes REGULAR
 * cards in a new ArrayObjectAdapter. That adapter is wrapped in a results ListRow stored as the
 * fragment's loadingRow, and then page 1 is requested. An empty hub instead drops any existing
 * loadingRow and navigates back. The fragment's loadingRow is the shared state that this action
 * and the other search actions read and reset.
 */
package com.braveno.tv.fragments

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import com.braveno.R
import com.braveno.blimcore.data.models.hub.HubJson
import com.braveno.tv.models.Card
import app.tv.CardPresenterSelector

class InitiateSearchSuccessAction(private val fragment: PersonSearchFragment) : (HubJson) -> Unit {

    override fun invoke(json: HubJson) {
        if (json.hub.isNotEmpty()) {
            // init adapter
            val rowPresenterSelector = CardPresenterSelector(fragment.activity)
            val adapter = ArrayObjectAdapter(rowPresenterSelector)

            // populate adapter
            for (asset in json.hub) {
                val card = Card()
                card.type = Card.Type.REGULAR
                card.asset = asset
                adapter.e(card)
            }

            // add loading row
            val headerItem = HeaderItem(
                0,
                fragment.getString(R.string.title_results_row)
            )
            // The row is created only once. On a repeat success the existing loadingRow keeps its
            // own adapter, and the cards built above are not attached to it.
            if (fragment.loadingRow == null) {
                fragment.loadingRow = ListRow(
                    headerItem,
                    adapter
                )
                fragment.resultsAdapter?.e(fragment.loadingRow)
            }
            fragment.resultsAdapter?.let { resultsAdapter ->
                resultsAdapter.a.b(1, json.hub.size)
            }

            // load pages
            fragment.loadPage(1)
        } else {
            if (fragment.loadingRow != null) {
                fragment.resultsAdapter?.g(fragment.loadingRow)
                fragment.resultsAdapter?.let { resultsAdapter ->
                    resultsAdapter.a.b(
                        1,
                        fragment.loadingRow!!.b.d()
                    )
                }
                fragment.loadingRow = null
            }
            fragment.activity?.onBackPressed()
        }
    }
}
