package com.braveno.tv.fragments

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.leanback.app.k_2
import androidx.leanback.widget.c1_2
import androidx.leanback.widget.c_2
import androidx.leanback.widget.h0_2
import androidx.leanback.widget.j0
import androidx.leanback.widget.j_2
import androidx.leanback.widget.l_2
import androidx.leanback.widget.p0_2
import androidx.leanback.widget.q0
import androidx.leanback.widget.s_2
import androidx.leanback.widget.v0_2
import androidx.leanback.widget.z0_2
import api.actions.SearchAction
import com.braveno.R
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.common.utils.LocalPrefManager
import com.braveno.tv.activities.AssetActivity
import com.braveno.tv.models.Card
import navigation.ScreenCounter
import app.tv.CardPresenter
import app.tv.HorizontalRowPresenter
import app.tv.VoiceSearchPresenter
import support.SearchPresenter

/**
 * Runs a paged search for the "search" argument and shows the resulting assets as cards in one
 * row, fetching more pages as selection nears the row's end.
 */
class PersonSearchFragment : k_2(), p0_2, q0 {

    var isLoading: Boolean = false
    val disposables: ed.b_2 = ed.b_2()
    var resultsAdapter: c_2? = null
    var cardPresenter: s_2? = null
    var loadingRow: h0_2? = null
    var searchTerm: String? = null
    /**
     * Page numbering starts at 1 and is incremented before each further request.
     */
    var page: Int = 1

    override fun J0(savedInstanceState: Bundle?) {
        super.J0(savedInstanceState)
        h_4?.let {
            searchTerm = it.getString("search")
        }
        // Setup runs once per instance, guarded by cardPresenter being null.
        if (cardPresenter == null) {
            // Create the leanback presenter
            val cardSchedule = VoiceSearchPresenter(k0())
            cardPresenter = SearchPresenter(
                cardSchedule,
                cardSchedule
            )

            // Configure the rows
            val selector = j_2()
            selector.c(l_2::class.java, cardPresenter)

            // Presenter for the result rows
            selector.c(h0_2::class.java, HorizontalRowPresenter(1).apply {
                c = false
            })

            // Create adapter
            resultsAdapter = c_2(selector).also {
                // The results row is added after this first item, so it sits at position 1.
                it.e(l_2(""))
            }
            A1(resultsAdapter)

            // Configure the listeners
            if (M0 != this) {
                M0 = this
                I0?.D1(this)
            }
            L0 = this
        }
    }

    override fun R0() {
        super.R0()

        // Load search results
        disposables.a(
            z1.a_2.f(
                oc.c_2.s(tc.f_2(SearchAction(searchTerm!!, page, 30), tc.e0_2.b_2.a)),
                this::personSearchInitiate,
                this::personSearchInitiate,
                {}
            )
        )
    }

    /**
     * A non-empty list becomes a new results row, and an empty list or a Throwable shows a toast.
     * Any other value is ignored, and a non-Asset element throws ClassCastException.
     */
    private fun personSearchInitiate(searchObject: Any?) {
        when(searchObject) {
            is MutableList<*> -> {
                if(searchObject.isNotEmpty()) {
                    val cardsAdapter = c_2(CardPresenter(k0(), Card.Type.SEARCH_ASSET))
                    searchObject.forEach {
                        cardsAdapter.e(Card().apply {
                            asset = it as Asset
                        })
                    }
                    loadingRow = h0_2(cardsAdapter)
                    resultsAdapter?.e(loadingRow)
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
        k0()?.let { activity ->
            Toast.makeText(activity, activity.getString(R.string.search_no_content), Toast.LENGTH_LONG).show()
        }
    }

    override fun B(
        itemViewHolder: v0_2.a_2?,
        item: Any?,
        rowViewHolder: c1_2.b_2?,
        row: Any?
    ) {
        row as z0_2?
        // Detect end of the carousel
        if (rowViewHolder!!.a.javaClass == j0::class.java) {
            val gridView = (rowViewHolder.a as j0).gridView
            val position = gridView.selectedPosition
            // The rem(30) test matches the page size of 30 in SearchAction. With d() at 30, any
            // position above 10 requests page 2, and a value like 45 stops paging.
            if (loadingRow?.b != null &&
                loadingRow?.b?.d()?.rem(30) == 0 && !isLoading &&
                (position > (loadingRow?.b?.d() ?: 0) - 20)
            ) {
                // Set before the request so further selection events don't fire duplicate fetches.
                isLoading = true
                page++
                disposables.a(
                    z1.a_2.f(
                        oc.c_2.s(tc.f_2(SearchAction(searchTerm!!, page, 30), tc.e0_2.b_2.a)),
                        this::personSearchOnItemSelected,
                        this::personSearchOnItemSelected,
                        {}
                    )
                )
            }
        }
    }

    /**
     * An empty page or an error leaves isLoading true, which stops paging for good. Only a
     * non-empty page re-enables it.
     */
    private fun personSearchOnItemSelected(searchObject: Any?) {
        when(searchObject) {
            is MutableList<*> -> {
                if(searchObject.isNotEmpty()) {
                    // Append items to the results row
                    val cardsAdapter = loadingRow?.b as? c_2
                    searchObject.forEach {
                        cardsAdapter?.e(Card().apply {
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

    override fun Q(
        itemViewHolder: v0_2.a_2?,
        item: Any?,
        rowViewHolder: c1_2.b_2?,
        row: Any?
    ) {
        // Clicking removes the results row and nulls loadingRow, which also disables paging. The
        // next R0 rebuilds the row from a fresh search.
        loadingRow?.let {
            resultsAdapter?.g(it)
            resultsAdapter?.a?.b(1, it.b.d())
            loadingRow = null
        }
        val asset = (item as Card).asset
        val bundle = Bundle()

        // Same handoff as elsewhere: the asset is stored under "assetKeyId", and the extra carries
        // that key.
        LocalPrefManager.saveString("assetKeyId", cb.g().g(asset), "blimPrefs")
        bundle.putString("assetId", "assetKeyId")
        val intent = Intent(
            k0()!!.baseContext, AssetActivity::class.java
        )

        intent.putExtras(bundle)
        // The shared counter rises on every click, so the sixth and later launches get
        // FLAG_ACTIVITY_CLEAR_TOP.
        if (++ScreenCounter.count > 5) intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        m1(intent)
    }

    override fun M0() {
        super.M0()
    }
}
