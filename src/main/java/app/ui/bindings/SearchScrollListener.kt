/*
 * Starts the next search page from scroll events. The model's loading flag and page counter gate
 * the request: the flag is set before the call, so later scrolls do not repeat it until the model
 * clears it.
 */
package app.ui.bindings

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braveno.blimcore.data.models.ads.Ads
import com.braveno.blimcore.data.models.search.SearchCollection
import com.braveno.mobile.viewmodel.SearchPageViewModel

class SearchScrollListener(
    val layoutManager: LinearLayoutManager,
    val model: SearchPageViewModel,
    searchCollection: SearchCollection?,
    adsProvider: Ads?,
    val query: String?
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (!model.isLoading && model.hasMorePages) {
            val lastVisible = layoutManager.findLastVisibleItemPosition()
            val count = model.adapter!!.itemCount
            // This is an exact match: with 20 items the request fires when position 18 is the last
            // visible. The counter rises before the call, so page 1 is followed by a request for
            // page 2.
            if (lastVisible == count - 2) {
                model.isLoading = true
                model.startSearch(query, ++model.currentPage)
            }
        }
    }
}
