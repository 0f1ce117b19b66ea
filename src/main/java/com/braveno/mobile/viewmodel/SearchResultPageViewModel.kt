/*
 * Builds a search results page inside a vertical LinearLayout that it creates lazily, and fills
 * that layout from one Rx search request. When no collection reports items, the request fails or
 * the list cannot be built, the layout holds a header widget and an empty-state widget. Otherwise
 * it holds a RecyclerView with a DynamicSearchRecyclerViewAdapter and a
 * SearchResultScrollListener. The listener reads and updates this class's page, loading, hasMore,
 * adapter, genre, category, pendingRequest and subscriptions, so retrieveSearchResult must run
 * before any paging. onDestroy unsubscribes every tracked request.
 */
package com.braveno.mobile.viewmodel

import android.content.Intent
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.actions.SearchAction2
import butterknife.ButterKnife
import com.braveno.R
import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.search.SearchConfigCategory
import com.braveno.blimcore.data.models.search.SearchResult
import com.braveno.mobile.activities.InitActivity
import com.braveno.mobile.adapters.DynamicSearchRecyclerViewAdapter
import com.braveno.mobile.viewmodel.views.search.SearchResultEmptyWidget
import com.braveno.mobile.viewmodel.views.search.SearchResultHeaderWidget
import rx.subscriptions.CompositeSubscription
import app.ui.lifecycle.ItemBinder
import app.ui.lifecycle.ViewAttacher
import rx.Observable
import rx.Subscription
import rx.internal.operators.OperatorOnBackpressureBuffer
import rx.internal.operators.OnSubscribeLift
import rx.subscribeWhole

class SearchResultPageViewModel(
    val fragment: FragmentActivity?,
    val builderEvents: ViewAttacher

): ItemBinder {

    /**
     * Built on first access with the activity as context, so a null fragment passes a null context
     * to LinearLayout.
     */
    val dynamicContainer: LinearLayout by lazy {
        LinearLayout(fragment).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            orientation = LinearLayout.VERTICAL
        }
    }


    override fun release() {
        // Forwards release to each child view that implements ItemBinder and skips the other
        // children.
        for (i in 0..dynamicContainer.childCount)
            (dynamicContainer.getChildAt(i) as? ItemBinder?)?.release()
    }

    override fun bind(o: Any?) {
    }

    /**
     * Set by the scroll listener to its latest paging request, so that request's completion
     * callback can take it out of subscriptions.
     */
    var pendingRequest: Subscription? = null
    var adapter: DynamicSearchRecyclerViewAdapter? = null
    /**
     * Passed to the adapter when the result list is built.
     */
    var itemWidth: Int = 0
    /**
     * Used as the RecyclerView's bottom padding and also passed to the adapter.
     */
    var bottomPadding: Int = 0
    /**
     * Applied as the top padding of the header in the empty-results layout.
     */
    var topPadding: Int = 0
    /**
     * Set by the scroll listener while a paging request is running; while it is true, scrolling
     * starts no new request.
     */
    var loading = false
    /**
     * Set to false when a paging response has no collections, after which the scroll listener
     * stops requesting pages.
     */
    var hasMore = true
    /**
     * Holds the first search request and every paging request, so onDestroy can cancel all of them
     * at once.
     */
    val subscriptions = CompositeSubscription()
    /**
     * Page number sent with the next request; it starts at 1 and goes up by one each time a
     * request completes.
     */
    var page = 1
    var genre: String = ""
    var category: String = ""

    fun showEmptyResults(genre: String, category: String) {
        fragment?.let { act ->
            val lowerCategory = category
            val upperCategory = when{
                lowerCategory.isEmpty() -> ""
                else -> lowerCategory.substring(0,1).uppercase() + lowerCategory.substring(1).lowercase()
            }
            val header = when{
                // With an empty category the header is just the genre, which is empty as well when
                // both inputs are empty.
                upperCategory.isEmpty() -> genre
                genre.isEmpty() -> "$upperCategory en blim"
                else -> "$upperCategory de $genre"
            }
            val widget = SearchResultHeaderWidget(act)
            widget.title = header
            try {
                // If binding throws, the error is swallowed and the title text view is not filled,
                // although widget.title is still set.
                ButterKnife.bind(widget, widget)
                widget.textViewTitle.text = widget.title
            } catch (e: Exception) {
            }
            widget.setPadding(widget.paddingLeft,topPadding,widget.paddingRight,widget.paddingBottom)
            // Clears earlier content, so repeated calls replace the page and do not stack widgets.
            dynamicContainer.removeAllViews()
            dynamicContainer.addView(widget)

            val resultWidget  = SearchResultEmptyWidget(act)
            resultWidget.mTitle = act.getString(R.string.msg_search_empty_genre_v2)
            dynamicContainer.addView(resultWidget.apply { this.bindTitle() })
            // Attaches again on each call, including after the detach calls in the failure
            // branches of retrieveSearchResult.
            builderEvents.attach(dynamicContainer)
        }
    }

    fun retrieveSearchResult(searchCategory: SearchConfigCategory?, genre: String, category: String) {
        // Stored so the scroll listener requests later pages with the same filters.
        this.genre = genre
        this.category = category
        builderEvents.refresh()
        // Uses the current page value, so calling this again after a completion asks for the
        // following page.
        val apiSubscriber = Observable.unsafeCreate(OnSubscribeLift(SearchAction2<SearchResult>("", genre, category, page, 48), OperatorOnBackpressureBuffer.instance()))

        // The three callbacks handle the result, the error and completion; only completion
        // advances page.
        subscriptions.add(
            apiSubscriber
                .subscribeWhole(
                    {
                        if (it.searchCollection != null) {
                            val ads = it.ads
                            if (fragment != null) {
                                // Counts as having results only if some collection has totalItems
                                // above zero; a null collection list counts as no results.
                                val hasResults = it.searchCollection?.collectionList?.any { it.totalItems > 0 }?: false
                                if (!hasResults) {
                                    showEmptyResults(genre,category)
                                } else {
                                    try {
                                        val searchList = RecyclerView(fragment)
                                        searchList.clipToPadding = false
                                        searchList.setPadding(0, 0, 0, bottomPadding)
                                        val mLayoutManager = LinearLayoutManager(fragment, LinearLayoutManager.VERTICAL, false)
                                        searchList.layoutManager = mLayoutManager

                                        val lowerCategory = category
                                        // Same title-casing as showEmptyResults, but when category
                                        // and genre are both empty the header is a string
                                        // resource.
                                        val upperCategory = when{
                                            lowerCategory.isEmpty() -> ""
                                            else -> lowerCategory.substring(0,1).uppercase() + lowerCategory.substring(1).lowercase()
                                        }
                                        val header = when{
                                            upperCategory.isEmpty() -> when{
                                                genre.isEmpty() -> fragment.getString(R.string.msg_search_see_all_assets_v2)
                                                else -> genre
                                            }
                                            genre.isEmpty() -> "$upperCategory en blim"
                                            else -> "$upperCategory de $genre"
                                        }
                                        // A null searchCategory makes the !! throw here; the catch
                                        // below turns that into the empty-results layout.
                                        adapter = DynamicSearchRecyclerViewAdapter(
                                            fragment,
                                            header,
                                            it.searchCollection!!.collectionList,
                                            ads,
                                            searchCategory!!,
                                            genre,
                                            itemWidth,
                                            bottomPadding
                                        )

                                        searchList.adapter = adapter

                                        // Receives this view model, so it shares the paging state
                                        // fields above with this class.
                                        searchList.addOnScrollListener(
                                            SearchResultScrollListener(
                                                mLayoutManager,
                                                this,
                                                it.searchCollection!!,
                                                genre,
                                                category,
                                                ads,
                                                searchCategory
                                            )
                                        )

                                        // Replaces any earlier content with the new list before
                                        // attaching.
                                        dynamicContainer.removeAllViews()
                                        dynamicContainer.addView(searchList)
                                        builderEvents.attach(dynamicContainer)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        showEmptyResults(genre, category)
                                    }
                                }
                            }
                        } else {
                            // A response with no search collection detaches first and then shows
                            // the empty layout, which attaches again.
                            builderEvents.detach()
                            showEmptyResults(genre, category)
                        }
                    },
                    {
                        // Any error shows the empty layout first; a 401 response also clears the
                        // stored user and restarts at InitActivity.
                        builderEvents.detach()
                        showEmptyResults(genre, category)
                        when (it) {
                            is BlimThrowable -> {
                                // Unauthorized: drop the stored user and restart from the init screen
                                if (it.error?.response?.code == 401) {
                                    try {
                                        if (fragment != null) {
                                            UserManager().deleteUser(fragment.applicationContext)
                                            val i = Intent(fragment.applicationContext, InitActivity::class.java)
                                            // These flags clear the existing task, so InitActivity
                                            // opens in a fresh task with no earlier screens behind
                                            // it.
                                            i.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                            fragment.application.startActivity(i)
                                        }
                                    } catch (e: Exception) {
                                    }
                                }
                            }
                        }
                    },
                    { page += 1 }
                )
        )
    }

    override fun onDestroy() {
        // Passes onDestroy to children that implement ItemBinder, then unsubscribes every tracked
        // request.
        for (i in 0..dynamicContainer.childCount)
            (dynamicContainer.getChildAt(i) as? ItemBinder?)?.onDestroy()
        subscriptions.unsubscribe()
    }
}
