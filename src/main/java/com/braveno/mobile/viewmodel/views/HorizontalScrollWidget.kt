/*
 * Builds a horizontally scrolling row of assets for a page widget and loads more assets as the
 * user scrolls toward its end. Callers set mWidget and then call setUpView. It picks a layout
 * manager from the widget's entity and items, wires up the adapter and spacing, and attaches a
 * scroll listener. That listener starts paged requests, whose subscriptions stay in disposables
 * until they complete or onDestroy unsubscribes them all.
 */
package com.braveno.mobile.viewmodel.views

import api.actions.HomeWidgetAction
import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks.ToolbarController
import com.braveno.R
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.blimcore.data.models.hub.HomeWidgetJson
import com.braveno.blimcore.data.models.page.Widget
import com.braveno.mobile.adapters.WidgetRecyclerViewAdapter
import com.braveno.mobile.views.WrapContentLinearLayoutManager
import rx.subscribeWhole
import kotlin.math.roundToInt
import app.ui.lifecycle.ItemBinder
import rx.Observable
import rx.Subscription
import rx.internal.operators.OperatorOnBackpressureBuffer
import rx.internal.operators.OnSubscribeLift
import rx.subscriptions.CompositeSubscription
import app.ui.widgets.BaseLinearWidget

class HorizontalScrollWidget(context: Context) : BaseLinearWidget(context), ItemBinder {

    /**
     * The next page to request starts at 2 and rises by one only after a request completes, so a
     * failed request leaves it unchanged and the same page is asked for again.
     */
    private var page = 2
    private val pageSize = 20
    /**
     * Set by a drag or fling and cleared when a load starts, so each load needs a new user scroll
     * rather than an onScrolled caused by layout.
     */
    private var userScrolled = false
    /**
     * Blocks overlapping requests and is cleared on completion or error.
     */
    private var loadingMore = false
    /**
     * A load starts once the first visible position comes within this many items of the total item
     * count.
     */
    private var loadMoreThreshold = 6
    /**
     * Held so that onComplete can remove exactly this request from disposables.
     */
    private var pendingRequest: Subscription? = null
    private val disposables = CompositeSubscription()

    private val spacingDecoration = SpacingItemDecoration()

    private inner class SpacingItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // dp values converted to px with the system density
            if (parent.getChildLayoutPosition(view) == 0) {
                // At 480 dpi the factor is 3, so the first item gets 48 px on the left and 24 px
                // on the right, and every later item gets 24 px on the right only.
                val leftPadding = (Resources.getSystem().displayMetrics.densityDpi / 160f * 16f).roundToInt()
                val rightPadding = (Resources.getSystem().displayMetrics.densityDpi / 160f * 8f).roundToInt()
                outRect.set(leftPadding, 0, rightPadding, 0)
            } else {
                val margin = (Resources.getSystem().displayMetrics.densityDpi / 160f * 8f).roundToInt()
                outRect.set(0, 0, margin, 0)
            }
        }
    }

    lateinit var mWidget: Widget
    var dataSource: ToolbarController? = null

    var items = mutableListOf<Asset>()
    var adapter: WidgetRecyclerViewAdapter? = null

    init {
        LinearLayout.inflate(context, R.layout.item_widget, this)
    }

    /**
     * Needs mWidget set first. Returns null when there are no items and the entity is not
     * resumePlayWidget, with both views hidden. Any exception is logged and null is returned.
     */
    fun setUpView(): HorizontalScrollWidget? {
        try {
            val textViewTitle: TextView = findViewById(R.id.text_title)!!
            val recyclerViewWidget: RecyclerView = findViewById(R.id.recycler_widget)!!

            // A resumePlayWidget with no items keeps its views' visibility as it is but gets a
            // manager that refuses horizontal scrolling; any widget with items is shown and
            // scrolls normally.
            val layoutManager: WrapContentLinearLayoutManager = when {
                mWidget.entity == "resumePlayWidget" && mWidget.items.isEmpty() -> {
                    object : WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
                        override fun canScrollHorizontally(): Boolean {
                            return false
                        }
                    }
                }
                mWidget.items.isNotEmpty() -> {
                    recyclerViewWidget.visibility = View.VISIBLE
                    textViewTitle.visibility = View.VISIBLE
                    WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                }
                else -> {
                    recyclerViewWidget.visibility = View.GONE
                    textViewTitle.visibility = View.GONE
                    return null
                }
            }

            textViewTitle.text = mWidget.title ?: ""

            if (title.isEmpty()) {
                textViewTitle.visibility = View.GONE
            }
            recyclerViewWidget.layoutManager = layoutManager
            recyclerViewWidget.setHasFixedSize(true)
            // Removing before adding keeps a single copy of the decoration when setUpView runs
            // again on the same view.
            recyclerViewWidget.removeItemDecoration(spacingDecoration)
            recyclerViewWidget.addItemDecoration(spacingDecoration)

            // The adapter receives mWidget.items, while the paging code below appends to the
            // separate items list.
            adapter = WidgetRecyclerViewAdapter(context, mWidget.items, mWidget.entity)
            adapter?.maxWidth = itemWidth
            adapter?.maxHeight = itemHeight
            adapter?.backgroundColorHex = bgColor

            recyclerViewWidget.adapter = adapter

            recyclerViewWidget.addOnScrollListener(
                object : RecyclerView.OnScrollListener() {

                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        // Only a drag, or the settling after a fling, marks the scroll as user
                        // driven; returning to idle does not reset the flag.
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                            userScrolled = true
                        }
                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        val currentVisibleItems = recyclerView.layoutManager?.itemCount
                        val firstVisibleItem = (recyclerView.layoutManager as WrapContentLinearLayoutManager).findFirstVisibleItemPosition()
                        // Paging continues only while items.size is a multiple of pageSize: 0 or
                        // 40 passes, while 35 shows the last page came back short and stops
                        // further loads. The dx > 0 check limits this to scrolling toward the end.
                        if (currentVisibleItems != null && dx > 0 && items.size % pageSize == 0) {
                            // This is the total item count, not the visible count: with 20 items
                            // and first visible position 14, 20 <= 14 + 6 starts a load, while
                            // position 13 does not.
                            if (currentVisibleItems <= firstVisibleItem + loadMoreThreshold && userScrolled && !loadingMore) {
                                userScrolled = false
                                // Without a moreApiLink nothing is requested and loadingMore stays
                                // false, although userScrolled has already been cleared.
                                mWidget.moreApiLink?.let {
                                    loadingMore = true;
                                    // Requests page number page, with pageSize items, from
                                    // moreApiLink; the backpressure buffer operator holds
                                    // emissions while the subscriber lags.
                                    pendingRequest = Observable.create(OnSubscribeLift(HomeWidgetAction<HomeWidgetJson>(it, page, pageSize, "recommended"), OperatorOnBackpressureBuffer.instance()))
                                        .subscribeWhole(
                                            onNext = {
                                                it.collection?.items?.let {
                                                    val oldSize = items.size
                                                    items.addAll(it)
                                                    // Notifies only the new range, starting at the old
                                                    // end, so existing cells are not rebound.
                                                    adapter?.notifyItemRangeInserted(oldSize, it.size)
                                                }
                                            },
                                            onComplete = {
                                                loadingMore = false
                                                page++
                                                disposables.remove(pendingRequest)
                                            },
                                            onError = {
                                                loadingMore = false
                                            }
                                        )
                                    // Tracked so that onDestroy can cancel a request still in
                                    // flight.
                                    disposables.add(pendingRequest)
                                }
                            }
                        }
                    }
                })

            // A generated id stops each instance's list from sharing the layout's fixed id with
            // other instances of this widget.
            recyclerViewWidget.id = View.generateViewId()

        } catch (e: Exception) {
            Log.e("HorizontalScrollWidget", "setUpView failed", e)
            return null
        }
        return this
    }


    override fun release() {
    }

    override fun bind(data: Any?) {

    }

    override fun onDestroy() {
        // Unsubscribes every tracked request; an unsubscribed CompositeSubscription also
        // unsubscribes anything added to it later.
        disposables.unsubscribe()
    }

}
