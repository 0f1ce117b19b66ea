/*
 * Shows one menu item's hub as a five-column grid of asset cards and pages more results in from
 * HubAction as the user moves down. Creation either takes a first page handed in through the
 * arguments or shows loading placeholders and requests page one. Each request collects its assets
 * in pendingAssets until it completes, then flushPendingAssets turns them into cards and advances
 * pageNumber. The flags isLoading, isLastPage and loadedCount decide when the selection listener
 * may start the next request. A full first page fetched for the "all" genre is also copied into
 * MenuBrowseFragment.prefetchHubs, and a 401 error signs the user out.
 */
package com.braveno.tv.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.app.VerticalGridSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter

import com.braveno.R
import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.menu.Item
import com.braveno.common.utils.LocalPrefManager
import com.braveno.tv.activities.AssetActivity
import com.braveno.tv.activities.InitActivity
import com.braveno.tv.activities.MainActivity
import com.braveno.tv.models.Card
import com.braveno.tv.models.PreFetchHub

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.ArrayList

import api.actions.HubAction
import rx.subscriptions.CompositeSubscription as b_2
import rx.subscribeWhole
import app.tv.screens.MenuBrowseFragment
import navigation.NavigationState
import rx.Observable as c_2
import rx.Subscription as h_2
import app.tv.CardGridPresenter
import app.tv.RegularCardPresenter
import rx.internal.operators.OperatorOnBackpressureBuffer as e0_2
import rx.internal.operators.OnSubscribeLift as f_2
import com.braveno.blimcore.data.models.hub.HubJson

/**
 * Grid fragment that BrowseSupportFragment can host as its main content, through the adapter from
 * getMainFragmentAdapter.
 */
class HubFragment : VerticalGridSupportFragment(), BrowseSupportFragment.MainFragmentAdapterProvider {
    /**
     * Position of the last selected card in rowsAdapter, or DEFAULT_INDEX when there is no
     * adapter.
     */
    var selectedIndex = 0
    private var subscriptions: b_2? = null
    private var rowsAdapter: ArrayObjectAdapter? = null
    private var menuItem: Item? = null
    private var apiLink: String? = null
    private var title: String? = null
    private var genre: String? = null
    private var requestDisposable: h_2? = null
    /**
     * Number of real asset cards taken from pendingAssets so far. Placeholder cards are not
     * counted.
     */
    private var loadedCount: Int = 0
    /**
     * True from the moment a request is subscribed until it completes or fails. It keeps loadHub
     * from starting a second request.
     */
    private var isLoading: Boolean = false
    /**
     * Once true, later pages are no longer published to MenuBrowseFragment.prefetchHubs.
     */
    private var isPrefetchDone: Boolean = false
    /**
     * True while rowsAdapter holds only the 14 loading cards, which the first flush replaces.
     */
    private var isShowingPlaceholders = false
    /**
     * Set when a page comes back with no assets. The selection listener then stops asking for
     * pages.
     */
    private var isLastPage = false
    private var errorLayout: LinearLayout? = null
    /**
     * Used as the expected page length in the paging test and in the refresh range of later
     * flushes.
     */
    private var pageSize: Int = 30
    private var prefetchThreshold: Int = 20
    /**
     * Page sent with the next request. It starts at 1 and is raised by each flush.
     */
    private var pageNumber: Int = 1
    /**
     * Assets received but not yet counted into loadedCount. It is set to null in onDestroy, and
     * the selection listener checks for that before paging.
     */
    private var pendingAssets: ArrayList<Asset>? = ArrayList()

    private var progressHelper: CardGridPresenter = CardGridPresenter(2)

    /**
     * Sets the grid presenter at construction, so it is in place before the grid view is built.
     */
    init {
        progressHelper.numberOfColumns = 5
        setGridPresenter(progressHelper)
    }

    private val mainFragmentAdapter = BrowseSupportFragment.MainFragmentAdapter<HubFragment>(this)

    /**
     * Applies a finished page. It fills an empty adapter, replaces the placeholders, or refreshes
     * cards already added by onNext, and clears isLoading in every case.
     */
    private fun flushPendingAssets() {
        // Raised first, so a flush after page 1 makes every later request use page 2 or higher.
        pageNumber++
        if (rowsAdapter?.size() == 0 || isShowingPlaceholders) {
            // Empty adapter without placeholders: the page that came in through the arguments in
            // onCreate becomes the first cards.
            if (!isShowingPlaceholders) {
                if (genre == null)
                    genre = getString(R.string.tv_title_menu_all)

                pendingAssets!!.forEach {
                    val rowsCard = Card()
                    rowsCard.asset = it
                    rowsCard.title = it.titleEditorial
                    rowsAdapter?.let { row -> row.add(rowsCard) }
                }

                loadedCount += pendingAssets!!.size
                pendingAssets!!.clear()
            } else {
                // The placeholders are cleared before the real cards go in, and the refresh then
                // covers positions 0 to loadedCount.
                isShowingPlaceholders = false
                rowsAdapter?.clear()
                pendingAssets!!.forEach {
                    val rowsCard = Card()
                    rowsCard.asset = it
                    rowsCard.title = it.titleEditorial
                    rowsAdapter?.add(rowsCard)
                }
                loadedCount += pendingAssets!!.size
                pendingAssets!!.clear()
                rowsAdapter?.let {
                    it.notifyArrayItemRangeChanged(
                        0,
                        loadedCount
                    )
                }
                progressHelper.refresh()
            }
        } else {
            // For pages after the first, onNext has already added the cards, so only the range
            // starting at the old loadedCount is refreshed. loadedCount grows after that.
            if (genre == null)
                genre = getString(R.string.tv_title_menu_all)
            rowsAdapter?.let {
                it.notifyArrayItemRangeChanged(
                    loadedCount,
                    pageSize
                )
            }
            progressHelper.refresh()
            loadedCount += pendingAssets!!.size
            pendingAssets!!.clear()
        }
        isLoading = false
    }

    /**
     * Starts one request for pageNumber unless one is already running. onNext and onComplete are
     * what feed flushPendingAssets.
     */
    private fun loadHub() {
        // A genre that contains the localized "all" title is sent as null, so the request is not
        // filtered by genre.
        val requestGenre = if (genre != null && genre!!.contains(getString(R.string.tv_title_menu_all))) null else genre
        if (!isLoading) {
            // The subscription is kept in requestDisposable so that onError and onComplete can
            // drop it from subscriptions again.
            requestDisposable = c_2.unsafeCreate(f_2(HubAction<HubJson>(apiLink!!, pageNumber, requestGenre, "recommended"), e0_2.instance()))
                .subscribeWhole(
                    onNext = {
                        if (pendingAssets == null) pendingAssets = ArrayList()
                        if (!isPrefetchDone && genre != null && genre!!.contains(
                                getString(
                                    R.string.tv_title_menu_all
                                )
                            )
                        ) {
                            // Holds the first page fetched for the "all" genre together with the
                            // menu item's id and the response's header summary. It is only stored
                            // when the container currently shows MenuBrowseFragment.
                            val prefetchedMenu = PreFetchHub(
                                menuItem!!.id!!, it.headers!!.summary, it.hub as ArrayList<Asset>
                            )

                            // Replace the menu's prefetched hubs with the first page of this one
                            if ((activity as MainActivity).supportFragmentManager.findFragmentById(R.id.layout_fragment_container) is MenuBrowseFragment) {
                                MenuBrowseFragment.prefetchHubs.clear()
                                MenuBrowseFragment.prefetchHubs.add(prefetchedMenu)
                            }
                            isPrefetchDone = true
                        }

                        if (it.hub.isEmpty()) isLastPage = true

                        pendingAssets?.addAll(it.hub)
                        if (pageNumber != 1) {
                            // Page 1 waits in pendingAssets for the flush. Later pages get cards
                            // at once, and the flush then only refreshes them.
                            it.hub.forEach {
                                val rowsCard = Card()
                                rowsCard.asset = it
                                rowsCard.title = it.titleEditorial
                                rowsAdapter?.add(rowsCard)
                            }
                        }
                    },
                    onError = {
                        val checkException = try {
                            // Only a BlimThrowable whose response code is 401 signs the user out
                            // and skips the error layout.
                            if (it is BlimThrowable && it.error?.response != null && it.error!!.response!!.code == 401) {
                                logout(this)
                                false
                            } else
                                true
                        } catch (e: NullPointerException) {
                            // A null or cast failure while inspecting the error is treated like
                            // any other error, so the error layout is shown.
                            true
                        } catch (e: ClassCastException) {
                            true
                        }

                        isLoading = false
                        if (checkException) {
                            // isLoading has been cleared above, so the next selection past the
                            // threshold can retry the same page.
                            subscriptions?.remove(requestDisposable)
                            errorLayout?.visibility = View.VISIBLE
                        }
                    },
                    onComplete = {
                        flushPendingAssets()
                        subscriptions?.remove(requestDisposable)
                        errorLayout?.visibility = View.GONE
                    }
                )
            // Added only after subscribeWhole returns; onComplete and onError remove it again.
            subscriptions?.let { it.add(requestDisposable) }
            // Set after subscribing, so a request that completes at once is followed by isLoading
            // being set to true again.
            isLoading = true
        }
    }

    /**
     * BrowseSupportFragment asks for this adapter to drive this fragment as its main content.
     */
    override fun getMainFragmentAdapter(): BrowseSupportFragment.MainFragmentAdapter<*> {
        return mainFragmentAdapter
    }

    @SuppressLint("RestrictedApi", "unchecked")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Collects every request subscription so that onDestroy can cancel whatever is still
        // running.
        subscriptions = b_2()
        arguments?.let {
            menuItem = it.getSerializable("menuItem") as Item
            apiLink = it.getString("apiLink")
            title = it.getString("title")
            genre = it.getString("genre")

            // A non-null list is a first page passed in by newInstance. It is copied and shown by
            // the flush further below, without a request.
            val assetList = it.getSerializable("assetList") as ArrayList<*>?
            if (assetList != null) {
                pendingAssets = ArrayList(assetList.size)
                for (asset in assetList) {
                    // Deep copy of each asset through Java serialization
                    pendingAssets?.add(
                        (try {
                            val outputStream = ByteArrayOutputStream()
                            ObjectOutputStream(outputStream).writeObject(asset)
                            ObjectInputStream(ByteArrayInputStream(outputStream.toByteArray())).readObject()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }) as Asset
                    )
                }
                // Data that came in through the arguments is never published again as the menu's
                // prefetched hub.
                isPrefetchDone = true
            } else {
                isPrefetchDone = false
            }

            // The asset list is removed from the arguments once read, so later reads find no list.
            it.remove("assetList")
        }

        setOnItemViewSelectedListener(object : OnItemViewSelectedListener {
            override fun onItemSelected(
                itemViewHolder: Presenter.ViewHolder?,
                item: Any?,
                rowViewHolder: RowPresenter.ViewHolder?,
                row: Row?
            ) {
                // indexOf returns -1 for an item that is not in the adapter.
                selectedIndex =
                    rowsAdapter?.let {
                        it.indexOf(item)
                    } ?: DEFAULT_INDEX
                // A new page is requested only when the loaded count is a multiple of pageSize,
                // no request is running, the last page has not been reached, and the selection is
                // past size minus prefetchThreshold. For example, with 30 loaded and a threshold
                // of 20, selecting index 11 or higher triggers it.
                if (pendingAssets != null && loadedCount % pageSize == 0 && !isLoading &&
                    selectedIndex > loadedCount - prefetchThreshold && !isLastPage
                ) {
                    loadHub()
                }
            }
        })

        setOnItemViewClickedListener(object : OnItemViewClickedListener {
            override fun onItemClicked(
                itemViewHolder: Presenter.ViewHolder?,
                item: Any?,
                rowViewHolder: RowPresenter.ViewHolder?,
                row: Row?
            ) {
                // Every cell is built as a Card. Placeholder cards have no asset, so one of them
                // yields a null asset here.
                val card = item as Card
                val asset = card.asset
                val args = Bundle()
                val prefs = LocalPrefManager
                // The asset is saved as JSON under "assetKeyId" in "blimPrefs". The extra passed
                // on carries that key name, not the asset itself.
                prefs.saveString("assetKeyId", com.google.gson.Gson().toJson(asset), "blimPrefs")
                args.putString("assetId", "assetKeyId")

                Intent(activity!!.baseContext, AssetActivity::class.java).also { int ->
                    int.putExtras(args)
                    NavigationState.assetSource = 0
                    NavigationState.assetSource = 1
                    startActivity(int)
                }
            }
        })

        // Card size follows the screen height. For a height of 1080, cardHeight is 378 and
        // cardWidth is 211, since 378 × 0.56 = 211.68 is truncated.
        val wm = activity!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        val height = size.y
        val cardHeight = (height * 0.35).toInt()
        val cardWidth = (cardHeight * 0.56).toInt()

        rowsAdapter = ArrayObjectAdapter(
            RegularCardPresenter(
                activity?.applicationContext,
                cardWidth, cardHeight
            )
        )

        // With a first page from the arguments, the flush fills the grid and raises pageNumber to
        // 2. Otherwise 14 loading cards are shown while page 1 is requested.
        if (pendingAssets != null && pendingAssets!!.size > 0) {
            flushPendingAssets()
        } else {
            // The flag makes the first flush clear these cards instead of adding after them.
            isShowingPlaceholders = true
            if (genre == null)
                genre = getString(R.string.tv_title_menu_all)
            for (i in 0..13) {
                val rowsCard = Card()
                rowsCard.title = activity!!.getString(R.string.msg_loading)
                rowsCard.type = Card.Type.PLACEHOLDER
                rowsAdapter?.add(rowsCard)
            }
            loadHub()
        }

        // The adapter is attached only after its first contents are in place, and then
        // MainActivity is told that the content fragment is ready.
        setAdapter(rowsAdapter)
        (activity as MainActivity).onContentFragmentReady()

    }

    /**
     * Fills the header with the title and genre read in onCreate. When no genre was given, the
     * genre shown is the "all" title set there.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = super.onCreateView(inflater, container, savedInstanceState)!!
        errorLayout = root.findViewById<View>(R.id.error_layout) as LinearLayout
        val headerView = root.findViewById<LinearLayout>(R.id.tv_rows_fragment_header)
        headerView.visibility = View.VISIBLE
        val title = headerView.findViewById<TextView>(R.id.row_header)
        title.text = this.title ?: ""
        val desc = headerView.findViewById<TextView>(R.id.row_header_description)
        desc.text = genre ?: ""
        return root
    }

    /**
     * Cancels any request still in flight through the shared subscriptions before the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        pendingAssets = null
        subscriptions?.unsubscribe()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * Deletes the stored user, then restarts at InitActivity in a new, cleared task. NEW_TASK
         * is required because the start goes through the application context. Finally the current
         * activity is finished.
         */
        @JvmStatic
        fun logout(fragment: HubFragment) {
            UserManager().deleteUser(fragment.activity!!.applicationContext)

            val intent = Intent(fragment.activity!!.applicationContext, InitActivity::class.java)
            intent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            fragment.activity!!.applicationContext.startActivity(intent)
            fragment.activity!!.finish()
        }

        /**
         * The argument keys set here are the ones onCreate reads. A null list makes the fragment
         * load page 1 itself behind placeholders.
         */
        @JvmStatic
        fun newInstance(
            menuItem: Item,
            apiLink: String?,
            title: String?,
            genre: String?,
            list: ArrayList<Asset>?
        ): HubFragment {
            val rowsFragment = HubFragment()
            val args = Bundle().apply {
                putString("apiLink", apiLink)
                putString("title", title)
                putString("genre", genre)
                putSerializable("assetList", list)
                putSerializable("menuItem", menuItem)
            }
            rowsFragment.arguments = args
            return rowsFragment
        }
    }
}
