/*
 * Shows a row of titles from a Collection related to mAsset, and fetches that collection through
 * BecauseYouWatchedAction when none was supplied. buildWidget starts the flow: it either renders
 * at once or sets onFetched so that the fetch callback renders. renderCollection sizes a
 * StaticScrollViewWidget from this view's width and the collection's UI hints, adds it, and fires
 * onWidgetLoaded. onDestroy cancels the request held in disposables and drops the callbacks.
 */
package com.braveno.mobile.viewmodel.views

import api.actions.BecauseYouWatchedAction
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.braveno.R
import com.braveno.blimcore.data.managers.TrackingManager
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.blimcore.data.models.page.Collection
import app.ui.lifecycle.ItemBinder
import rx.subscriptions.CompositeSubscription
import rx.subscribeWhole
import utils.DimensionUtils
import app.ui.widgets.RecommendedLayoutListener

class AssetRecommendedWidget(context: Context) : LinearLayout(context), ItemBinder {
    /**
     * Must be set before buildWidget or fetch is called; fetch reads it outside its try block.
     */
    lateinit var mAsset: Asset
    var isEmbedded = false
    var collection : Collection? = null
    /**
     * Keeps a second fetch from starting while one is pending; both result callbacks clear it.
     */
    private var mIsLoading: Boolean = false
    var mIsRendering: Boolean = false
    var onWidgetLoaded: (() -> Unit)? = null
    var onFetched: (() -> Unit)? = null

    private val disposables = CompositeSubscription()

    init {
        // Until content arrives the widget is as tall as the screen; renderCollection later posts
        // a wrap-content height.
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            resources?.displayMetrics?.heightPixels ?: LayoutParams.WRAP_CONTENT
        )
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    fun buildWidget(activity: Activity): AssetRecommendedWidget {
        try {
            if (this.collection != null) {
                renderWhenLaidOut(activity)
            } else {
                // onFetched runs on success and on error alike; when there is no collection,
                // renderCollection does nothing.
                onFetched = {
                    renderWhenLaidOut(activity)
                }
                fetch()
            }
        } catch (e: Exception) {}
        return this
    }

    fun renderWhenLaidOut(activity: Activity) {
        try {
            if (!mIsRendering) {
                mIsRendering = true
                // Movies render at once; other categories are handed to a
                // RecommendedLayoutListener on the next global layout.
                if (mAsset.category == "movie") {
                    renderCollection(activity)
                } else {
                    viewTreeObserver.addOnGlobalLayoutListener(RecommendedLayoutListener(this, activity))
                }
                mIsRendering = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun renderCollection(activity: Activity) {
        collection?.let { collection ->
            val columnCount = if (TrackingManager.getInstance().isTablet) 7 else 3
            // Example: on a phone with width 1080 px and dpToPx(12) = 36, itemWidth is 360 - 36 =
            // 324 and itemHeight is 453.6, stored as 453.
            val itemWidth = (width / columnCount) - (DimensionUtils.dpToPx(12))
            val itemHeight = itemWidth * 1.4f

            val scrollableWidget = StaticScrollViewWidget(context)
            scrollableWidget.mItems = collection.items ?: arrayListOf()
            scrollableWidget.mEntity = collection.entity ?: ""
            scrollableWidget.mTitle = if (mAsset.category == "movie") activity.getString(R.string.similar_movies_v2) else ""
            scrollableWidget.itemWidth = itemWidth
            scrollableWidget.itemHeight = itemHeight.toInt()
            scrollableWidget.spanCount = columnCount
            scrollableWidget.totalWidth = width
            scrollableWidget.autoScroll = isEmbedded

            collection.collectionUI?.let {
                // A scrollable value of true means horizontal scrolling; false or null means
                // vertical.
                if (it.scrollable == true) {
                    scrollableWidget.scrollType = StaticScrollViewWidget.ScrollType.HORIZONTAL
                } else {
                    scrollableWidget.scrollType = StaticScrollViewWidget.ScrollType.VERTICAL
                }
                if (it.width > 0 && it.height > 0) {
                    if (it.scrollable == false) {
                        // Fits as many cells of item width plus 12 dp as the width holds and
                        // spreads the rest as side margins. Example: width 1080 and a cell of 300
                        // + 36 = 336 give 3 columns, a margin of (1080 - 1008) / 6 = 12, and a
                        // totalWidth of 1056.
                        val newSpanCount = width / (DimensionUtils.dpToPx(it.width) + DimensionUtils.dpToPx(12))
                        val newMargin = (width - ((DimensionUtils.dpToPx(it.width) + DimensionUtils.dpToPx(12)) * newSpanCount)) / (newSpanCount * 2)
                        scrollableWidget.spanCount = newSpanCount
                        scrollableWidget.extraMargin = newMargin
                        scrollableWidget.totalWidth = width - (newMargin * 2)
                    } else {
                        scrollableWidget.spanCount = -1
                        scrollableWidget.totalWidth = -1
                    }
                    scrollableWidget.itemWidth = DimensionUtils.dpToPx(it.width)
                    scrollableWidget.itemHeight = DimensionUtils.dpToPx(it.height)
                }
            }

            // Runs later on the UI thread and replaces the screen-tall params set in init.
            scrollableWidget.post {
                layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            }

            scrollableWidget.setUpView()
            addView(scrollableWidget)
            onWidgetLoaded?.invoke()
        }
    }

    fun fetch() {
       val asset = mAsset

        try {
            if (!mIsLoading) {
                val assetId = asset.id

                if (assetId != null) {
                    val assetIdInt = assetId.toInt()
                    mIsLoading = true
                    // Only success stores the collection; on error the existing value stays.
                    val subscription = BecauseYouWatchedAction(assetIdInt).asObservable().subscribeWhole({ collection ->
                        mIsLoading = false
                        this.collection = collection
                        this.onFetched?.invoke()
                    }, {
                        mIsLoading = false
                        this.onFetched?.invoke()
                    }, {})

                    disposables.add(subscription)
                }
            }
        } catch (e: Exception) {}
    }

    /**
     * Returns null, not false, when no collection is set.
     */
    fun hasItems() = this.collection?.let { collection ->  !collection.items.isNullOrEmpty()}

    override fun onDestroy() {
        // Cancels a pending fetch. A CompositeSubscription stays unsubscribed, so any later fetch
        // is cancelled as soon as it is added.
        disposables.unsubscribe()
        collection = null
        onWidgetLoaded = null
        onFetched = null
    }

    override fun bind(data: Any?) {}

    override fun release() {}
}
