/*
 * Shows a vertical grid of asset cards built from a JSON list in the fragment arguments, and
 * requests more assets from the API link argument as the selection nears the end of the grid.
 * onCreate decodes the list, sizes the card presenter from the display, fills mAdapter and wires
 * the click and selection listeners. onCreateView then sets the header to the title argument.
 * Clicking a card saves that asset as JSON in preferences and opens AssetActivity. Paging state
 * (currentPage, hasMoreAssets, mAdapter) sits on the fragment, which is passed to each extra-asset
 * handler.
 */
package com.braveno.tv.fragments

import api.actions.CollectionAction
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
import com.braveno.common.utils.LocalPrefManager
import com.braveno.tv.activities.AssetActivity
import com.braveno.tv.activities.InitActivity
import com.braveno.tv.models.Card
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import navigation.NavigationState
import app.tv.CardGridPresenter
import app.tv.RegularCardPresenter
import rx.subscribeWhole
import rx.Subscription
import rx.subscriptions.CompositeSubscription

class AssetsGridFragment : VerticalGridSupportFragment() {

    internal lateinit var mAdapter: ArrayObjectAdapter
    /**
     * Adapter index of the last selected card, or -1 when the item is not in mAdapter.
     */
    private var selectedIndex = 0
    private var assetList: List<Asset> = listOf()
    internal var extraAssetsSubscription: Subscription? = null
    private var selectedApiLink = ""
    private var title = ""
    /**
     * Last page requested; it starts at 1, so the first extra request asks for page 2.
     */
    private var currentPage = 1
    /**
     * Cleared when the initial list is shorter than pageSize; while it is false, selecting a card
     * never requests more.
     */
    internal var hasMoreAssets = true

    /**
     * Holds every extra-asset subscription made by the selection listener.
     */
    internal val disposables = CompositeSubscription()
    internal val pageSize = 20
    private val prefetchThreshold = 5

    /**
     * A named subclass lets Gson read the List<Asset> element type, which type erasure would
     * otherwise drop.
     */
    private class AssetListTypeToken : TypeToken<List<Asset>>()

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        val token = AssetListTypeToken()
        /**
         * Arguments must be set; a null decode result becomes an empty list.
         */
        assetList = Gson().fromJson<List<Asset>>(arguments!!.getString("assetListAsString"), token.type) ?: listOf()

        selectedApiLink = arguments?.getString("selectedApiLink") ?: ""
        title = arguments?.getString("title") ?: ""

        val u = CardGridPresenter(2)
        u.numberOfColumns = prefetchThreshold
        gridPresenter = u

        val wm = activity!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        /**
         * Card size comes from size.y, the display height. For 1080 the padding is 378, so cards
         * are 211 wide (378 × 0.56, truncated) and 378 tall.
         */
        val width = size.y
        val padding = (width * .35).toInt()
        val cardImageWidth = (padding * 0.56).toInt()
        val cardImageHeight = padding

        val defaultCardPresenter = RegularCardPresenter(activity?.applicationContext, cardImageWidth, cardImageHeight)
        mAdapter = ArrayObjectAdapter(defaultCardPresenter)

        for (asset in assetList) {
            val card = Card().apply {
                this.asset = asset
                this.title = asset.titleEditorial
            }
            mAdapter.add(card)
        }

        /**
         * For example, 12 initial assets is under the page size of 20, so paging is off from the
         * start.
         */
        if (mAdapter.size() < pageSize) hasMoreAssets = false

        adapter = mAdapter

        val cardPresenterSelector: OnItemViewClickedListener = object : OnItemViewClickedListener {

            override fun onItemClicked(
                cardView: Presenter.ViewHolder?,
                item: Any?,
                rowViewHolder: RowPresenter.ViewHolder?,
                row: Row?
            ) {

                val associatedCard = (item as Card)

                val asset = associatedCard.asset
                val assetBundle = Bundle()
                // The asset goes through preferences: its JSON is saved under assetKeyId in
                // blimPrefs, and the extras carry only that key name.
                LocalPrefManager.saveString("assetKeyId", Gson().toJson(asset), "blimPrefs")
                assetBundle.putString("assetId", "assetKeyId")

                val intent = Intent(activity!!.baseContext, AssetActivity::class.java).apply {
                    putExtras(assetBundle)
                    NavigationState.origin = 0
                    NavigationState.origin = 1
                }
                startActivity(intent)

            }

        }

        // Tracks the selected index and requests the next page when the selection nears the end of the grid
        val selectionListener: OnItemViewSelectedListener = object : OnItemViewSelectedListener {

            override fun onItemSelected(cardView: Presenter.ViewHolder?, item: Any?, rv: RowPresenter.ViewHolder?, row: Row?) {
                selectedIndex = mAdapter.indexOf(item)
                // With 20 cards and a threshold of 5, selecting index 15 through 19 requests a
                // page. Each such selection advances currentPage again while hasMoreAssets is
                // true.
                if (hasMoreAssets && selectedIndex >= mAdapter.size() - prefetchThreshold && selectedIndex < mAdapter.size()) {
                    ++currentPage
                    // CollectionAction is lifted through a backpressure buffer; the collection,
                    // error and retry handlers each receive this fragment.
                    extraAssetsSubscription = rx.Observable.unsafeCreate(rx.internal.operators.OnSubscribeLift(CollectionAction<com.braveno.blimcore.data.models.page.Collection>(selectedApiLink, currentPage, pageSize), rx.internal.operators.OperatorOnBackpressureBuffer.instance()))
                            .subscribeWhole(
                                    RetrieveExtraAssetsCollectionHandler(this@AssetsGridFragment),
                                    RetrieveExtraAssetsErrorHandler(this@AssetsGridFragment),
                                    RetrieveExtraAssetsRetryAction(this@AssetsGridFragment))
                    // Kept in disposables so the request can be unsubscribed together with the
                    // others.
                    disposables.add(extraAssetsSubscription!!)
                }
            }

        }

        onItemViewClickedListener = cardPresenterSelector
        setOnItemViewSelectedListener(selectionListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // The header views are looked up in the inflated layout; the title is shown, and the
        // description and its divider are hidden.
        val view = super.onCreateView(inflater, container, savedInstanceState)!!

        val headerView: LinearLayout = view.findViewById(R.id.tv_rows_fragment_header)

        headerView.visibility = View.VISIBLE
        val rowHeader: TextView = headerView.findViewById(R.id.row_header)
        rowHeader.text = title
        val rowHeaderDescription: TextView = headerView.findViewById(R.id.row_header_description)
        rowHeaderDescription.visibility = View.GONE
        val rowHeaderDescriptionDivider: View = headerView.findViewById(R.id.row_header_description_divider)
        rowHeaderDescriptionDivider.visibility = View.GONE

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Deletes the stored user, launches InitActivity as the root of a cleared task, and finishes
     * this activity. NEW_TASK is needed because the start goes through the application context.
     */
    internal fun logoutAndRestart() {
        UserManager().deleteUser(activity!!.applicationContext)
        val intent = Intent(activity!!.applicationContext, InitActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        activity!!.applicationContext.startActivity(intent)
        activity!!.finish()
    }

}
