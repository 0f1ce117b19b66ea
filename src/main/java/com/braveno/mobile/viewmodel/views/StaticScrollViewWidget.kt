/*
 * Shows a fixed list of assets as either a vertical grid or a horizontal row, under an optional
 * title. Callers set mItems, mEntity and mTitle plus any sizing fields, then call setUpView. It
 * binds the views, chooses the layout manager from scrollType and passes the sizes to the adapter.
 * Calling bind with the string updateView later refreshes the whole list.
 */
package com.braveno.mobile.viewmodel.views

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.braveno.R
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.mobile.adapters.StaticWidgetRecyclerViewAdapter
import com.braveno.mobile.views.WrapContentGridLayoutManager
import com.braveno.mobile.views.WrapContentLinearLayoutManager
import app.ui.lifecycle.ItemBinder
import rx.subscriptions.CompositeSubscription

class StaticScrollViewWidget : LinearLayout, ItemBinder {


    enum class ScrollType {
        HORIZONTAL,
        VERTICAL
    }

    constructor(context: Context) : super(context) {
        LinearLayout.inflate(getContext(), R.layout.item_static_scrollview_widget, this)
    }

    @BindView(R.id.recycler_widget_view)
    lateinit var recyclerViewWidget: RecyclerView

    @BindView(R.id.text_title)
    lateinit var textViewTitle: TextView

    var adapter: StaticWidgetRecyclerViewAdapter? = null
    lateinit var mItems: List<Asset>
    lateinit var mEntity: String
    lateinit var mTitle: String

    /**
     * A size of -1 means unset; setUpView applies each size only when it is above zero.
     */
    var scrollType = ScrollType.VERTICAL
    var autoScroll = false
    var totalWidth = -1
    var extraMargin = -1
    var itemWidth = -1
    var itemHeight = -1
    var spanCount = 1

    override fun bind(data: Any?) {
        // Any other data, including null, is ignored.
        if (data is String && data == "updateView") {
            recyclerViewWidget.adapter?.notifyDataSetChanged()
        }
    }

    private val disposables = CompositeSubscription()

    fun setUpView(): StaticScrollViewWidget {

        try {
            // Must run first, because the @BindView fields are lateinit and stay unset until this
            // binds them.
            ButterKnife.bind(this, this)

            // VERTICAL gives a grid with spanCount columns; HORIZONTAL gives a single scrolling
            // row.
            var layoutManager: LinearLayoutManager = if (scrollType == ScrollType.VERTICAL) {
                WrapContentGridLayoutManager(context, spanCount)
            } else {
                WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            }

            recyclerViewWidget.layoutManager = layoutManager

            adapter = StaticWidgetRecyclerViewAdapter(context, mItems, mEntity)
            if (itemWidth > 0 && itemHeight > 0) {
                adapter!!.cardWidth = itemWidth
                adapter!!.cardHeight = itemHeight
            }
            if (totalWidth > 0)
                // Each card's static width is an even share of the total width, for example 1080 /
                // 3 = 360.
                adapter!!.staticCardWidth = totalWidth / spanCount

            adapter!!.showDecoration = autoScroll

            recyclerViewWidget.adapter = adapter
            if (extraMargin > 0) {
                // The cast requires RelativeLayout parameters, and the margins are added to the
                // current ones, so each call with extraMargin set widens them again.
                val params = recyclerViewWidget.layoutParams as RelativeLayout.LayoutParams
                params.marginStart = params.marginStart + extraMargin
                params.marginEnd = params.marginEnd + extraMargin
                recyclerViewWidget.layoutParams = params
            }

            textViewTitle.visibility = if (mTitle.isEmpty()) View.GONE else View.VISIBLE
            textViewTitle.text = mTitle

        } catch (e: Exception) {
            // Failures, including an unset lateinit property, are only logged; the widget is still
            // returned, possibly only partly set up.
            Log.e("StaticScrollViewWidget", "setUpView failed", e)
        }
        return this
    }

    override fun release() {

    }

    override fun onDestroy() {
        disposables.unsubscribe()
    }
}
