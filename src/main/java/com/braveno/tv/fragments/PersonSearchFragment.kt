/*
 * Shows paginated person search results under a header row in a details-style fragment. onCreate
 * builds, once per instance, an adapter with a header row rendered by the search presenter, and
 * registers this class as both click and selection listener. onResume requests page 1 of 30
 * results when no results row exists yet. personSearchInitiate adds that row, or shows a "no
 * content" toast. onItemSelected fetches the next page as the selection nears the end of the row.
 * A click removes the results row and opens the asset screen through shared preferences.
 */
package com.braveno.tv.fragments

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.leanback.app.DetailsSupportFragment as k_2
import androidx.leanback.widget.RowPresenter as c1_2
import androidx.leanback.widget.ArrayObjectAdapter as c_2
import androidx.leanback.widget.ListRow as h0_2
import androidx.leanback.widget.ListRowView as j0
import androidx.leanback.widget.ClassPresenterSelector as j_2
import androidx.leanback.widget.DetailsOverviewRow as l_2
import androidx.leanback.widget.OnItemViewSelectedListener as p0_2
import androidx.leanback.widget.OnItemViewClickedListener as q0
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter as s_2
import androidx.leanback.widget.Presenter as v0_2
import androidx.leanback.widget.Row as z0_2
import api.actions.SearchAction
import com.braveno.R
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.common.utils.LocalPrefManager
import com.braveno.tv.activities.AssetActivity
import com.braveno.tv.models.Card
import navigation.ScreenCounter
import presenters.CardPresenter
import app.tv.HorizontalRowPresenter
import app.tv.VoiceSearchPresenter
import app.tv.screens.SearchHeaderPresenter as SearchPresenter

class PersonSearchFragment : k_2(), p0_2, q0 {

    /**
     * Guard against overlapping page requests; it also stays true after an empty or failed page,
     * which stops further paging.
     */
    var isLoading: Boolean = false
    val disposables: rx.subscriptions.CompositeSubscription = rx.subscriptions.CompositeSubscription()
    var resultsAdapter: c_2? = null
    var cardPresenter: s_2? = null
    var loadingRow: h0_2? = null
    var searchTerm: String? = null
    var page: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            searchTerm = it.getString("search")
        }
        // The null check keeps setup to a single run per instance, even if onCreate runs again.
        if (cardPresenter == null) {
            // Create the leanback presenter
            val cardSchedule = VoiceSearchPresenter(activity)
            cardPresenter = SearchPresenter(
                cardSchedule,
                cardSchedule
            )

            // Configure the rows
            val selector = j_2()
            selector.addClassPresenter(l_2::class.java, cardPresenter)

            // Presenter for the result rows
            selector.addClassPresenter(h0_2::class.java, HorizontalRowPresenter(1).apply {
                selectEffectEnabled = false
            })

            // Create adapter
            resultsAdapter = c_2(selector).also {
                // The empty DetailsOverviewRow sits at index 0 as the search header, so results
                // always come after it.
                it.add(l_2(""))
            }
            adapter = resultsAdapter

            // Configure the listeners
            if (onItemViewClickedListener != this) {
                onItemViewClickedListener = this
            }
            setOnItemViewSelectedListener(this)
        }
    }

    override fun onResume() {
        super.onResume()

        // Load search results
        if (loadingRow == null) {
            page = 1
            isLoading = false
            disposables.add(
                rx.subscribeWith(
                    rx.Observable.create(SearchAction(searchTerm!!, page, 30)).map { it.hub.toMutableList() },
                    this::personSearchInitiate,
                    this::personSearchInitiate,
                    {}
                )
            )
        }
    }

    /**
     * A non-empty list becomes a new results row; an empty list or a Throwable only shows the
     * toast.
     */
    private fun personSearchInitiate(searchObject: Any?) {
        when(searchObject) {
            is MutableList<*> -> {
                if(searchObject.isNotEmpty()) {
                    val cardsAdapter = c_2(CardPresenter(activity))
                    searchObject.forEach {
                        cardsAdapter.add(Card().apply {
                            asset = it as Asset
                        })
                    }
                    loadingRow = h0_2(cardsAdapter)
                    resultsAdapter?.add(loadingRow)
                } else {
                    showNoContentMessage()
                }
            }
            is Throwable -> {
                showNoContentMessage()
            }
        }
    }

    private fun showNoContentMessage() {
        activity?.let { activity ->
            Toast.makeText(activity, activity.getString(R.string.search_no_content), Toast.LENGTH_LONG).show()
        }
    }

    override fun onItemSelected(
        itemViewHolder: v0_2.ViewHolder?,
        item: Any?,
        rowViewHolder: c1_2.ViewHolder?,
        row: z0_2?
    ) {
        row as z0_2?
        // Detect end of the carousel
        if (rowViewHolder!!.view.javaClass == j0::class.java) {
            val gridView = (rowViewHolder.view as j0).gridView
            val position = gridView.selectedPosition
            // The next page is requested only when the size is a multiple of 30 (the last page was
            // full), no request is pending, and the selection is past size − 20. With 30 items,
            // index 11 loads page 2; with 55 items paging stops.
            if (loadingRow?.adapter != null &&
                loadingRow?.adapter?.size()?.rem(30) == 0 && !isLoading &&
                (position > (loadingRow?.adapter?.size() ?: 0) - 20)
            ) {
                isLoading = true
                page++
                disposables.add(
                    rx.subscribeWith(
                        rx.Observable.create(SearchAction(searchTerm!!, page, 30)).map { it.hub.toMutableList() },
                        this::personSearchOnItemSelected,
                        this::personSearchOnItemSelected,
                        {}
                    )
                )
            }
        }
    }

    /**
     * Appends a page to the existing row and reopens paging; an empty page or an error leaves
     * isLoading true, so no more pages are requested.
     */
    private fun personSearchOnItemSelected(searchObject: Any?) {
        when(searchObject) {
            is MutableList<*> -> {
                if(searchObject.isNotEmpty()) {
                    // Append items to the results row
                    val cardsAdapter = loadingRow?.adapter as? c_2
                    searchObject.forEach {
                        cardsAdapter?.add(Card().apply {
                            asset = it as Asset
                        })
                    }
                    isLoading = false
                } else {
                    isLoading = true
                }
            }
            is Throwable -> {
                isLoading = true
            }
        }
    }

    override fun onItemClicked(
        itemViewHolder: v0_2.ViewHolder?,
        item: Any?,
        rowViewHolder: c1_2.ViewHolder?,
        row: z0_2?
    ) {
        // Dropping the results row and nulling it makes the next onResume run a fresh page-1
        // search.
        loadingRow?.let {
            resultsAdapter?.remove(it)
            resultsAdapter?.notifyArrayItemRangeChanged(0, resultsAdapter?.size() ?: 0)
            loadingRow = null
        }
        val asset = (item as Card).asset
        val bundle = Bundle()

        LocalPrefManager.saveString("assetKeyId", com.google.gson.Gson().toJson(asset), "blimPrefs")
        bundle.putString("assetId", "assetKeyId")
        val intent = Intent(
            activity!!.baseContext, AssetActivity::class.java
        )

        intent.putExtras(bundle)
        // Each click increments the shared counter; from the sixth click on, the intent also
        // clears activities above the target.
        if (++ScreenCounter.count > 5) intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    override fun onDestroyView() {
        // clear, unlike unsubscribe, leaves the composite usable for later subscriptions.
        disposables.clear()
        isLoading = false
        super.onDestroyView()
    }
}
