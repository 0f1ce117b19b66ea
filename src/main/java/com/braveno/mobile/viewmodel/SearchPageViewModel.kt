/*
 * Drives a search screen built from two lazily created vertical containers: onCreateView loads a
 * search configuration and fills one with a category tab widget, and startSearch runs a paged
 * query and fills the other with an empty-result view or a recycler list. Both requests are
 * wrapped as RxJava observables, and their subscriptions go into compositeDisposable so that
 * onDestroy can cancel them together. A first-page query resets the paging fields and rebuilds the
 * results. Later pages append rows to the adapter that the first page created, so they add nothing
 * unless a first-page response has already built it.
 */
package com.braveno.mobile.viewmodel

import android.content.Intent
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.actions.SearchAction2
import api.actions.SearchConfigAction
import app.search.SearchTabSetupTask
import app.ui.bindings.SearchScrollListener
import app.ui.lifecycle.ItemBinder
import app.ui.lifecycle.ViewContainer
import butterknife.ButterKnife
import com.braveno.R
import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.search.SearchConfig
import com.braveno.blimcore.data.models.search.SearchConfigCategory
import com.braveno.blimcore.data.models.search.SearchResult
import com.braveno.common.utils.DeepLinkManager
import com.braveno.mobile.activities.InitActivity
import com.braveno.mobile.adapters.DynamicSearchRecyclerViewAdapter
import com.braveno.mobile.fragments.SearchResultFragment
import com.braveno.mobile.viewmodel.views.search.SearchConfigTabWidget
import com.braveno.mobile.viewmodel.views.search.SearchResultEmptyWidget
import com.braveno.mobile.viewmodel.views.search.SearchResultEmptyWidget as SearchEmptyResultView
import rx.subscriptions.CompositeSubscription as b_2
import rx.Observable
import rx.Subscription as h_2
import rx.subscribeWhole as subscribeWithCallbacks
import rx.internal.operators.OperatorOnBackpressureBuffer
import rx.internal.operators.OnSubscribeLift

/**
 * The activity may be null; every view-building step sits inside activity?.let, so with no
 * activity the requests still run but no views are created.
 */
class SearchPageViewModel(
    val activity: FragmentActivity?,
    val view: ViewContainer
) : ItemBinder {

    /**
     * Used only once, as an argument to the adapter constructor when the first page's list is
     * built.
     */
    var spanCount = 0
    /**
     * Becomes the recycler's bottom padding and is passed on to the adapter and to
     * SearchResultFragment; onCreateView also assigns it to the tab widget's selectedIndex.
     */
    var bottomPadding: Int = 0
    /**
     * Holds only the latest search request, so the next startSearch can cancel it.
     */
    var searchSubscription: h_2? = null
    var adapter: DynamicSearchRecyclerViewAdapter? = null
    /**
     * Cleared by a first-page reset, on completion and on error.
     */
    var isLoading: Boolean = false
    /**
     * Turns false once a later page returns an empty collection list, and a first-page query sets
     * it back to true.
     */
    var hasMorePages: Boolean = true
    var defaultTabIndex: Int = 0
    /**
     * Later requests take their page number from startSearch's page argument, not from this field.
     */
    var currentPage: Int = 1
    /**
     * Collects the configuration subscription and every search subscription, and is unsubscribed
     * only in onDestroy.
     */
    val compositeDisposable: b_2 = b_2()

    /**
     * Page 1 starts a new query that replaces the results, and any higher page appends to them;
     * for example, startSearch("news") asks for page 1 with 48 items, and startSearch("news", 2)
     * asks for the next 48 and appends them.
     */
    fun startSearch(query: String?, page: Int = 1, limit: Int = 48) {
        if (page == 1) {
            // Initial load
            // Refresh UI
            view.refresh()
            // A new query pages on from its own first page, not from the previous query's.
            currentPage = 1
            hasMorePages = true
            isLoading = false
        }

        // The earlier request is cancelled first, so a slower earlier response cannot rebuild or
        // append results after the newer query has started.
        searchSubscription?.unsubscribe()

        // A null query is sent as an empty string, and the arguments are passed by position.
        val action = SearchAction2<SearchResult>(
            query ?: "",
            "", "", page, limit)
        // OperatorOnBackpressureBuffer queues emissions until the subscriber requests them, so the
        // action's results are buffered rather than dropped.
        searchSubscription = Observable.unsafeCreate(OnSubscribeLift(action, OperatorOnBackpressureBuffer.instance()))
            .subscribeWithCallbacks(
                onComplete = {
                    isLoading = false
                },
                onError = {
                    // Error refresh view
                    isLoading = false
                    view.clear()
                    if (it is BlimThrowable) {
                        // Only a BlimThrowable carries an HTTP response code that can be checked.
                        val bTh = it
                        // Because of the nullable chain, a missing error or response skips the
                        // logout instead of throwing.
                        if (bTh?.error?.response?.code == 401) {
                            // Any exception during logout is swallowed, so the error callback
                            // still returns normally after clearing the view.
                            try {
                                // Unauthorized: remove the stored user and restart from the init screen
                                activity?.let {
                                    val userManager = UserManager()
                                    userManager.deleteUser(activity.applicationContext)
                                    val logoutIntent = Intent(activity.applicationContext, InitActivity::class.java)
                                    // NEW_TASK is needed because the intent is started from the
                                    // application, not from an activity, and with CLEAR_TASK it
                                    // removes the current task so Back cannot return to search.
                                    logoutIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    activity.application.startActivity(logoutIntent)
                                }
                            } catch (e: Exception) {
                            }

                        }
                    }
                },
                onNext = {
                    if (page == 1) { // Initial load

                        // On the first page a null searchCollection is treated as an error and
                        // clears the view.
                        val collection = it.searchCollection
                        if (collection != null) {
                            // The ads go both to the adapter and to the scroll listener.
                            val ads = it.ads

                            activity?.let {
                                // Removing the old children makes each first-page query replace
                                // the earlier results instead of stacking below them.
                                dynamicSearchContainer.removeAllViews()

                                // The result counts as empty when no collection has a positive
                                // totalItems, which includes an empty list; totals [0, 0] show the
                                // empty view, while [0, 3] build the list.
                                if (collection.collectionList.none { it.totalItems > 0 }) {
                                // Empty result
                                    val noResultsView = SearchEmptyResultView(activity)
                                    noResultsView.layoutParams = LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT)
                                    try {
                                        // Binds the view's annotated fields to itself; a binding
                                        // failure is swallowed, so the view is still added.
                                        ButterKnife.bind(noResultsView, noResultsView)
                                    } catch (e: Exception) {
                                    }
                                    dynamicSearchContainer.addView(noResultsView)
                                } else {

                                    // Dynamic children
                                    val recyclerView = RecyclerView(activity)
                                    // With clipToPadding off, rows scroll into the bottom padding
                                    // instead of being clipped at it.
                                    recyclerView.setClipToPadding(false)
                                    recyclerView.setPadding(0, 0, 0, bottomPadding)
                                    val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                                    recyclerView.layoutManager = layoutManager
                                    // Kept in a field so that later pages can call buildRows on
                                    // this same adapter.
                                    adapter = DynamicSearchRecyclerViewAdapter(
                                        activity,
                                        null,
                                        collection.collectionList,
                                        ads,
                                        null,
                                        "",
                                        spanCount,
                                        bottomPadding)
                                    recyclerView.adapter = adapter

                                    // Add scroll listener (infinite scroll)
                                    recyclerView.addOnScrollListener(
                                        SearchScrollListener(
                                            layoutManager,
                                            this, collection, ads, query))

                                    // The recycler is added before the title widget, so the widget
                                    // appears below the list in the vertical container.
                                    dynamicSearchContainer.addView(recyclerView)

                                    val titleWidget = SearchResultEmptyWidget(activity)
                                    titleWidget.mTitle = ""
                                    titleWidget.bindTitle()
                                    dynamicSearchContainer.addView(titleWidget)
                                }

                                // Runs for both the empty and the non-empty outcome once the
                                // container has been filled.
                                view.detachView(dynamicSearchContainer)
                            }
                        } else {
                            // Error
                            view.clear()
                        }
                    } else {
                        // Add more items
                        val collection = it.searchCollection
                        if (collection != null) {
                            // An empty collection list on a later page ends paging and leaves the
                            // adapter unchanged.
                            if (collection.collectionList.isEmpty()) {
                                hasMorePages = false
                            } else {
                                // Only the first collection's items are appended; a null item list
                                // adds nothing, and notifyDataSetChanged then redraws the whole
                                // list.
                                collection.collectionList[0].items?.let {
                                    adapter?.apply {
                                        buildRows(it)
                                        notifyDataSetChanged()
                                    }
                                }
                            }
                        } else {
                            // Error
                            isLoading = false
                        }
                    }
                }
            )
        // The non-null assertion holds because searchSubscription is assigned just above.
        compositeDisposable.add(searchSubscription!!)
    }

    /**
     * This view model gets its data from startSearch and onCreateView, not from this ItemBinder
     * hook.
     */
    override fun bind(source: Any?) {
        // No-op
    }

    override fun release() {
        // No-op
    }

    /**
     * Loads the configuration, builds the tab widget, may open a search-result fragment for a
     * pending deep link, then attaches the genre container; on error the view is cleared.
     */
    fun onCreateView() {
        // Refresh UI
        view.refresh()

        // SearchConfigAction is used as an object, without creating an instance.
        val action = SearchConfigAction
        compositeDisposable.add(
            Observable.unsafeCreate(OnSubscribeLift(action, OperatorOnBackpressureBuffer.instance()))
            .subscribeWithCallbacks(
                onComplete = {

                },
                onNext = { config: SearchConfig? ->
                    activity?.let {
                        if (config != null) {
                            try {
                                val categoryTabWidget = SearchConfigTabWidget(activity)
                                categoryTabWidget.searchConfig = config
                                categoryTabWidget.selectedIndex = bottomPadding
                                categoryTabWidget.pageOffset = defaultTabIndex
                                try {
                                    // Bind view
                                    ButterKnife.bind(categoryTabWidget, categoryTabWidget)
                                    // Posting to the pager runs the setup on a later pass of the
                                    // UI thread, after the binding above has filled viewPager.
                                    categoryTabWidget.viewPager.post(SearchTabSetupTask(categoryTabWidget, activity))
                                } catch (e: Exception) {
                                }

                                // Check for deep link args
                                if (DeepLinkManager.currentType == DeepLinkManager.DeepLinkType.SEARCH) {
                                    // The deep link is used only when its type is SEARCH and it
                                    // carries a genre or assetCategory parameter.
                                    val params = DeepLinkManager.params
                                    if (params.containsKey("genre") || params.containsKey("assetCategory")) {
                                        // Reset
                                        DeepLinkManager.reset()

                                        // A missing key becomes an empty string, and both values
                                        // are cast to String.
                                        val targetGenre = if (params.containsKey("genre")) params["genre"] as String else ""
                                        val targetAssetCategory = if (params.containsKey("assetCategory")) params["assetCategory"] as String else ""
                                        // Matches names without regard to case, so "Movies" finds
                                        // "movies"; a category with a null name matches only an
                                        // empty target, and when nothing matches no fragment
                                        // opens, even though the deep link was already reset.
                                        val targetCategory: SearchConfigCategory? = config.categoryList.firstOrNull { (it.name?.lowercase() ?: "") == targetAssetCategory.lowercase() }
                                        if (targetCategory != null) {
                                            // Launch fragment
                                            val transaction = activity.supportFragmentManager.beginTransaction()
                                            // Pops any earlier SearchResultFragment entry
                                            // inclusively, so the deep link does not stack a
                                            // second copy.
                                            activity.supportFragmentManager.popBackStackImmediate("SearchResultFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                                            transaction.setCustomAnimations(
                                                R.anim.slide_in_from_right,
                                                R.anim.slide_null,
                                                R.anim.slide_null,
                                                R.anim.slide_out_to_right)
                                            transaction.add(
                                                R.id.fragment_main_container,
                                                SearchResultFragment.newInstance(targetCategory, targetGenre, targetAssetCategory, bottomPadding),
                                                "SearchResultFragment")
                                            // The back-stack name is the same as the tag, so a
                                            // later pop by that name finds this entry.
                                            transaction.addToBackStack("SearchResultFragment")
                                            transaction.commit()
                                        }
                                    }
                                }

                                // The tab widget is added whether or not a deep-link fragment was
                                // launched.
                                dynamicGenreListContainer.addView(categoryTabWidget)
                            } catch (ex: Exception) {
                            }
                        }

                        // Runs whenever the activity exists, so the container is attached even
                        // when the config is null or building the widget failed.
                        view.attachView(dynamicGenreListContainer)
                    }
                },
                onError = {
                    view.clear()
                }
            )
        )
    }

    /**
     * Created with the activity as its context on first access; onDestroy creates it if it was
     * never used.
     */
    val dynamicGenreListContainer by lazy {
        LinearLayout(activity).also {
            it.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT)
            it.orientation = LinearLayout.VERTICAL
        }
    }

    val dynamicSearchContainer by lazy {
        LinearLayout(activity).also {
            it.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT)
            it.orientation = LinearLayout.VERTICAL
        }
    }

    /**
     * Lets the children that implement ItemBinder clean up, then cancels all requests so that no
     * callback reaches the released views.
     */
    override fun onDestroy() {
        // Iterate over children and destroy ItemBinders
        for (i in 0..dynamicGenreListContainer.childCount) {
            (dynamicGenreListContainer.getChildAt(i) as? ItemBinder)?.onDestroy()
        }
        for (i in 0..dynamicSearchContainer.childCount) {
            (dynamicSearchContainer.getChildAt(i) as? ItemBinder)?.onDestroy()
        }

        // Once unsubscribed, a CompositeSubscription unsubscribes any subscription added to it
        // later at once.
        compositeDisposable.unsubscribe()
    }
}
