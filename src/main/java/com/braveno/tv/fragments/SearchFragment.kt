/*
 * Shows TV search results as a list of rows: row 0 is a fixed search row and row 1, when present,
 * holds result cards. A query comes from speech recognition, started by showSearch and returned
 * through onActivityResult, or from a direct initiateSearch call. Each query sends a SearchAction
 * request with a page size of 30 and rebuilds the results row. Moving the selection near the end
 * of that row in onItemSelected fetches the next page and appends it. Clicking a card hands its
 * asset to AssetActivity, and a 401 error logs the user out. Subscriptions and view references
 * exist only between onCreateView and onDestroyView.
 */
package com.braveno.tv.fragments

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.speech.RecognizerIntent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.leanback.app.BrowseSupportFragment as h_2
import androidx.leanback.app.RowsSupportFragment as k_2
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRowView
import androidx.leanback.widget.RowPresenter as c1_2
import androidx.leanback.widget.ListRow as h0_2
import androidx.leanback.widget.ClassPresenterSelector as j_2
import androidx.leanback.widget.DetailsOverviewRow as l_2
import androidx.leanback.widget.OnItemViewSelectedListener as p0_2
import androidx.leanback.widget.OnItemViewClickedListener as q0
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter as s_2
import androidx.leanback.widget.Presenter as v0_2
import androidx.leanback.widget.HeaderItem as y_2
import androidx.leanback.widget.Row as z0_2
import rx.Observable as c_2
import rx.internal.operators.OnSubscribeLift as f_2
import rx.internal.operators.OperatorOnBackpressureBuffer as e0_2

import com.braveno.R
import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.hub.HubJson
import com.braveno.common.utils.LocalPrefManager
import com.braveno.tv.activities.AssetActivity
import com.braveno.tv.activities.InitActivity
import com.braveno.tv.activities.MainActivity
import com.braveno.tv.models.Card

import app.tv.CardPresenterSelector
import app.tv.GeneralRowHeaderPresenter
import app.tv.HorizontalRowPresenter
import app.tv.VoiceSearchPresenter
import api.actions.SearchAction
import app.tv.screens.MenuBrowseFragment
import app.tv.screens.SearchViewHolderFactory
import state.LaunchState
import java.util.ArrayList
import java.util.Locale

class SearchFragment : k_2(), h_2.MainFragmentAdapterProvider, p0_2, q0, MenuBrowseFragment.MenuSearchListener {
    /**
     * Holds every in-flight search subscription. It is created in onCreateView and unsubscribed in
     * onDestroyView, so late responses stop reaching released views.
     */
    var disposables: rx.subscriptions.CompositeSubscription? = null
    /**
     * Top-level row list. Index 0 is the search row added in onCreateView and index 1 is the
     * results row, which is why range notifications start at 1.
     */
    private var rowsAdapter: ArrayObjectAdapter? = null
    private var searchPresenter: s_2? = null
    /**
     * Row of result cards. It is null while there are no results and is rebuilt for each new
     * query.
     */
    private var resultsRow: h0_2? = null

    /**
     * Search Text
     */
    var searchText: EditText? = null

    /**
     * editor action
     */
    var editorActionListener: TextView.OnEditorActionListener? = null

    /**
     * no results
     */
    var noResultsView: TextView? = null

    /**
     * root layout
     */
    var rootLayout: FrameLayout? = null

    /**
     * handler
     */
    var handler: Handler? = null

    /**
     * is loading more
     */
    private var isLoadingMore = false

    /**
     * current query
     */
    var currentQuery: String? = null
    /**
     * Phrases returned by the speech recognizer; only the first is used.
     */
    private var speechResults: ArrayList<String>? = null
    /**
     * Page number sent with each SearchAction request; it is incremented before each extra page is
     * requested.
     */
    private var page = 1
    /**
     * Created once with the fragment, so the browse host always receives the same adapter, and
     * onCreateView notifies it of readiness.
     */
    private val searchResultProvider: h_2.MainFragmentAdapter<*> = h_2.MainFragmentAdapter<SearchFragment>(this@SearchFragment)

    /**
     * logout
     */
    private fun logout(f: SearchFragment) {
        // Does nothing once the fragment is detached. Otherwise it deletes the stored user and
        // restarts at InitActivity, clearing the task so the back stack cannot return here.
        val activity = f.activity
        if (activity != null) {
            UserManager().deleteUser(activity.applicationContext)

            // The intent is started from the application context, which is why
            // FLAG_ACTIVITY_NEW_TASK is set alongside the clear flags.
            val intent = Intent(activity.applicationContext, InitActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK

            activity.applicationContext.startActivity(intent)
            activity.finish()
        }
    }

    /**
     * On item selected
     */
    override fun onItemSelected(
            itemViewHolder: v0_2.ViewHolder?, item: Any?,
            rowViewHolder: c1_2.ViewHolder?, row: z0_2?
    ) {
        if (rowViewHolder != null) {
            // Only views whose class is exactly ListRowView take part in paging; the search row
            // uses a different view and is skipped.
            if (rowViewHolder.view.javaClass == ListRowView::class.java) {
                val gridView = (rowViewHolder.view as ListRowView).gridView
                val selectedPosition = gridView.selectedPosition
                resultsRow?.let { resultsRow ->
                    resultsRow.adapter?.let { adapter ->
                        if (adapter.size() % 30 == 0) { // can probably check if less than size == at end could not have results
                            // A full page holds 30 items, so a size that is a multiple of 30 (30,
                            // 60, ...) may have more to load, while a short last page such as 45
                            // stops paging. isLoadingMore keeps a second request from starting
                            // while one is pending.
                            if (!isLoadingMore) {
                                // Loads the next page once the selection is in the last 19 items:
                                // with 30 items, 30 - 20 = 10, so position 11 or later triggers a
                                // load.
                                if (selectedPosition > resultsRow.adapter.size() - 20) {
                                    isLoadingMore = true
                                    ++page
                                    currentQuery?.let { query ->
                                        val r = SearchAction(query, page, 30)
                                        // Wraps SearchAction as an Observable behind a
                                        // backpressure buffer; the lambdas receive the JSON
                                        // result, an error and completion.
                                        disposables?.add(rx.subscribeWith(c_2.unsafeCreate(f_2(r, e0_2.instance())),
                                            { json: HubJson ->
                                                if (json.hub.isNotEmpty()) {
                                                    // Size taken before appending, so the notification
                                                    // covers only the new cards; for example, 30
                                                    // existing plus 30 new notifies from index 30 for 30
                                                    // items.
                                                    val currentSize = resultsRow.adapter.size()
                                                    json.hub.forEach { asset: Asset? ->
                                                        val card = Card()
                                                        card.type = Card.Type.REGULAR
                                                        card.asset = asset

                                                        (resultsRow.adapter as ArrayObjectAdapter).add(card)
                                                    }

                                                    (resultsRow.adapter as ArrayObjectAdapter).notifyArrayItemRangeChanged(currentSize, json.hub.size)
                                                    isLoadingMore = false
                                                }
                                            }, {
                                                // An error clears the flag so that a later selection
                                                // can start another request.
                                                isLoadingMore = false
                                            }, { }))
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Initiate search
     */
    fun initiateSearch(query: String) {
        // Kept so that paging in onItemSelected repeats the same query and onCreateView can show
        // it as the hint.
        currentQuery = query

        /**
         * clear the data before we make the search again
         */
        resultsRow?.let { results ->
            rowsAdapter?.let { adapter ->
                adapter.remove(results)
                // Notifies from index 1, the slot the removed results row held, using that row's
                // card count.
                resultsRow?.let {
                    it.adapter?.let { bit ->
                        val d = bit.size()
                        adapter.notifyArrayItemRangeChanged(1, d)
                    }
                }
            }

            // Cleared so that the success callback below creates a fresh results row.
            resultsRow = null
        }
        // Requests the current page with a page size of 30, which matches the multiple-of-30 check
        // used for paging.
        val r = SearchAction(query, page, 30)
        disposables?.add(
                rx.subscribeWith(
                    c_2.unsafeCreate(f_2(r, e0_2.instance())),
                    { json: HubJson ->
                        if (json.hub.isNotEmpty()) {
                            noResultsView?.let { nro ->
                                nro.visibility = View.GONE
                            }

                            /**
                             * make the list
                             */
                            val listRowAdapter = ArrayObjectAdapter(
                                CardPresenterSelector(
                                    activity
                                )
                            )

                            // Each asset becomes a REGULAR card; a null asset still produces a
                            // card.
                            json.hub.forEach { asset: Asset? ->
                                val card = Card()
                                card.type = Card.Type.REGULAR
                                card.asset = asset

                                listRowAdapter.add(card)
                            }

                            val header = y_2(0L, getString(R.string.title_results_row))

                            // A new row is added after the search row, so it lands at index 1.
                            if (resultsRow == null) {
                                resultsRow = h0_2(header, listRowAdapter)
                                rowsAdapter?.let {
                                    it.add(resultsRow)
                                }
                            }

                            rowsAdapter?.let {
                                it.notifyArrayItemRangeChanged(1, json.hub.size)
                            }

                            // Hides the on-screen keyboard once results are showing.
                            searchText?.let { st ->

                                val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                                imm.hideSoftInputFromWindow(st.windowToken, 0)
                            }

                            // Moves the selection to the results row.
                            setSelectedPosition(1)
                        } else {
                            // An empty hub shows the no-results message and removes any results
                            // row.
                            noResultsView?.let { nro ->
                                nro.visibility = View.VISIBLE
                                nro.setText(R.string.msg_no_results_found)
                            }

                            resultsRow?.let { results ->
                                rowsAdapter?.let { adapter ->
                                    adapter.remove(results)

                                    resultsRow?.let {
                                        it.adapter?.let { bit ->
                                            val d = bit.size()
                                            adapter.notifyArrayItemRangeChanged(1, d)
                                        }
                                    }
                                }

                                resultsRow = null
                            }
                        }
                    }, { t: Throwable ->
                        var canContinue = true

                        // Only a BlimThrowable carrying a 401 response logs the user out. If this
                        // check throws a NullPointerException or ClassCastException, canContinue
                        // stays true and the no-results display below is used.
                        try {
                            if (t is BlimThrowable && t.error?.response?.code == 401) { // unauthorised logout the user
                                // log the user out
                                logout(f = this@SearchFragment)
                                canContinue = false
                            }
                        } catch (e: NullPointerException) {

                        } catch (e: ClassCastException) {

                        }

                        // Any other error is shown the same way as an empty result.
                        if (canContinue) {
                            noResultsView?.let {
                                it.visibility = View.VISIBLE
                                it.setText(R.string.msg_no_results_found)
                            }

                            resultsRow?.let { results ->
                                rowsAdapter?.let { adapter ->
                                    adapter.remove(results)

                                    resultsRow?.let {
                                        it.adapter?.let { bit ->
                                            val d = bit.size()
                                            adapter.notifyArrayItemRangeChanged(1, d)
                                        }
                                    }
                                }

                                resultsRow = null
                            }
                        }
                    }, { }))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // SEARCH matches the request code passed in showSearch, so results for other requests are
        // ignored.
        if (requestCode == SEARCH) {
            if (Activity.RESULT_OK == resultCode) {
                if (data != null) {
                    speechResults?.clear()
                    // Replaces the list with the recognizer's candidate phrases. The first phrase
                    // is put into the search text and searched.
                    speechResults = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)

                    speechResults?.let { results ->
                        searchText?.let {

                            it.setText(results[0])
                        }

                        initiateSearch(results[0])
                    }
                }
            }
        }
    }

    /**
     * Hands the browse host the single adapter created with the fragment.
     */
    override fun getMainFragmentAdapter(): h_2.MainFragmentAdapter<*> {
        return searchResultProvider
    }

    /**
     * on create view
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // A fresh handler and subscription set are made on every view creation, because
        // onDestroyView discards both.
        handler = Handler()
        disposables = rx.subscriptions.CompositeSubscription()

        // Row and presenter setup runs only while searchPresenter is null, that is on first
        // creation or after onDestroyView has cleared it.
        if (searchPresenter == null) {
            val voiceSearchPresenter = VoiceSearchPresenter(activity)
            // The factory presents the DetailsOverviewRow used as the search row; ListRow results
            // use the HorizontalRowPresenter set up below.
            searchPresenter = SearchViewHolderFactory(this, voiceSearchPresenter, voiceSearchPresenter)
            val presenterSelector = j_2()
            presenterSelector.addClassPresenter(l_2::class.java, searchPresenter)

            val rowPresenter = HorizontalRowPresenter(1)
            rowPresenter.selectEffectEnabled = false

            rowPresenter.headerPresenter = GeneralRowHeaderPresenter(false)

            presenterSelector.addClassPresenter(h0_2::class.java, rowPresenter)
            rowsAdapter = ArrayObjectAdapter(presenterSelector)
            // Search row at index 0, holding an empty-string item; the results row is always added
            // after it.
            val searchRow = l_2("")
            rowsAdapter?.let { it.add(searchRow) }
            adapter = rowsAdapter
            // Tells the browse host that the rows are ready; this is skipped when no host is
            // attached.
            searchResultProvider.fragmentHost?.notifyDataReady(searchResultProvider)

            // Registers this fragment for selections, which drive paging, and for clicks, which
            // open assets.
            if (onItemViewSelectedListener !== this) {
                setOnItemViewSelectedListener(this)
            }

            setOnItemViewClickedListener(this)
        }

        if (searchPresenter != null) {
            activity?.let { ga ->
                /* set up search events */
                val mainActivity = ga as MainActivity
                val vg = mainActivity.supportFragmentManager.findFragmentById(R.id.layout_fragment_container) as? MenuBrowseFragment

                vg?.let { f ->
                    f.searchListener = this@SearchFragment
                }
            }

            // A remembered query is shown as the hint, and the no-results message is hidden.
            currentQuery?.let {
                searchText?.let { st ->
                    st.hint = it
                }

                noResultsView?.visibility = View.GONE
            }

            // Selects the results row slot at index 1.
            setSelectedPosition(1)
        }

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun showSearch() {
        // Runs only when a search text view exists and the fragment is attached.
        if (searchText != null) {
            activity?.let { currentActivity ->
                val imm = currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                imm.hideSoftInputFromWindow(searchText?.windowToken, 0)

                // Uses the free-form language model and the default locale; the result returns
                // through onActivityResult with request code SEARCH.
                val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                intent.putExtra(
                    RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
                )
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault())
                // Without a speech recognizer, ActivityNotFoundException is thrown; it is reported
                // with a toast instead of crashing.
                try {
                    startActivityForResult(intent, SEARCH)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                    Toast.makeText(activity, "Speech Input Not Available.", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
    }

    /**
     * Drops view references and presenters so the next onCreateView rebuilds them. It also clears
     * currentQuery, so the hint is not restored afterwards.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        searchPresenter = null
        resultsRow = null
        editorActionListener = null
        searchText?.setOnEditorActionListener(null)
        searchText = null
        speechResults?.clear()
        speechResults = null
        noResultsView = null
        rootLayout = null
        currentQuery = null
        handler = null
        rowsAdapter?.clear()
        rowsAdapter = null

        // Unsubscribing stops pending search callbacks from touching the released views.
        disposables?.unsubscribe()

        disposables = null

        // Unregisters from the menu fragment so that it no longer calls into this destroyed view.
        activity?.let { ga ->
            val mainActivity = ga as MainActivity
            val vg = mainActivity.supportFragmentManager.findFragmentById(R.id.layout_fragment_container) as? MenuBrowseFragment

            vg?.searchListener = null
        }
    }

    companion object {
        /**
         * Request code that ties the speech intent to onActivityResult.
         */
        private const val SEARCH = 643

        const val DEFAULT_VALUE = 0
    }

    /**
     * on item clicked
     */
    override fun onItemClicked(
            itemViewHolder: v0_2.ViewHolder?, item: Any?,
            rowViewHolder: c1_2.ViewHolder?, row: z0_2?
    ) {
        // Every clicked item is expected to be a Card; any other item throws on this cast.
        val card = item as Card
        val assetItem = card.asset

        val bundle = Bundle()

        // The asset is stored as Gson JSON in the "blimPrefs" preferences under "assetKeyId". The
        // intent carries only that key name as "assetId", so AssetActivity reads the asset back
        // from preferences.
        val key = com.google.gson.Gson().toJson(assetItem)

        LocalPrefManager.saveString("assetKeyId", key, "blimPrefs")

        bundle.putString("assetId", "assetKeyId")

        val intent = Intent(activity?.baseContext, AssetActivity::class.java)
        intent.putExtras(bundle)
        // The second assignment wins, leaving source at 1.
        LaunchState.source = 0
        LaunchState.source = 1
        startActivity(intent)
    }

    /**
     * Returns true when the search text exists and lacks focus, and false when it is null. The
     * inner return exits the function, so run { false } applies only to the null case.
     */
    override fun hasSearchFocus(): Boolean {
        return searchText?.let {
            return !it.hasFocus()
        }.run { false }
    }
}
