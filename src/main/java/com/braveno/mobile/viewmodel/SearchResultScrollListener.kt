/*
 * Loads the next results page when a search list is scrolled close to its end and appends it to
 * the view model's adapter. It keeps its paging state on SearchResultPageViewModel: loading,
 * hasMore, page, genre, category and subscriptions. The first page and its adapter must already
 * come from retrieveSearchResult.
 */
package com.braveno.mobile.viewmodel

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.actions.SearchAction2
import com.braveno.blimcore.data.models.ads.Ads
import com.braveno.blimcore.data.models.search.SearchCollection
import com.braveno.blimcore.data.models.search.SearchConfigCategory
import com.braveno.blimcore.data.models.search.SearchResult
import rx.Observable
import rx.internal.operators.OperatorOnBackpressureBuffer
import rx.internal.operators.OnSubscribeLift
import rx.subscribeWhole

class SearchResultScrollListener(
    private val layoutManager: LinearLayoutManager,
    private val viewModel: SearchResultPageViewModel,
    searchCollection: SearchCollection,
    genre: String,
    category: String,
    ads: Ads?,
    searchConfigCategory: SearchConfigCategory

): RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        with(viewModel) {
            // At most one paging request runs at a time, and none run once a response has had no
            // collections.
            if (loading || !hasMore)
                return

            // Request the next page once the list gets close to its end
            if (layoutManager.findLastVisibleItemPosition() >= adapter!!.itemCount - 2) {
                // Set before subscribing, so scroll events fired during the request start no
                // second request. With 50 items, a request starts once position 48 is visible.
                loading = true
                val request = Observable.unsafeCreate(OnSubscribeLift(SearchAction2<SearchResult>("", genre, category, page, 48), OperatorOnBackpressureBuffer.instance()))
                    .subscribeWhole(
                        {
                            // A null collection only clears loading, so a later scroll can ask for
                            // the same page again.
                            if( it.searchCollection == null )
                                loading = false
                            else if (it.searchCollection?.collectionList?.any() != true)
                                hasMore = false
                            else {
                                // Only the items of the first collection are added through
                                // buildRows, and then the whole list is redrawn.
                                it.searchCollection?.collectionList?.get(0)?.items?.let {
                                    adapter?.apply {
                                        buildRows(it)
                                        notifyDataSetChanged()
                                    }
                                }
                            }
                        },
                        {
                            // On error the page number stays the same, so the next scroll asks for
                            // the same page again.
                            loading = false
                        },
                        {
                            loading = false
                            // Advancing only on completion keeps page matched to the last page
                            // that loaded.
                            page += 1
                            subscriptions.remove(pendingRequest)
                        }
                    )
                // Kept on the view model so the completion callback can pass it to
                // subscriptions.remove.
                pendingRequest = request
                // Added to the composite, so onDestroy in the view model also cancels a request
                // that is still running.
                subscriptions.add(request)
            }
        }
    }
}
