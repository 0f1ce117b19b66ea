/*
 * Shows the user's watchlist in a frameless dialog as a grid of assets, an empty-state view or a
 * progress bar. When the view is created, it uses the collection cached in WatchlistManager. If
 * that is empty and the watchlist privilege allows, it fetches the collection on an IO thread and
 * hands the result to success and failure subscribers that receive this fragment. showItems waits
 * for the container to have a width, sizes the grid and builds the scroll widget once, later only
 * swapping its items. The host's menu container is hidden while this view exists.
 */
package com.braveno.mobile.fragments

import com.jakewharton.rxbinding.view.RxView

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.DialogFragment

import butterknife.BindView
import butterknife.ButterKnife

import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.CustomEventType
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.data.managers.TrackingManager
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.blimcore.utils.PrivilegesUtils
import com.braveno.common.utils.WatchlistManager
import com.braveno.mobile.viewmodel.views.StaticScrollViewWidget

import utils.DimensionUtils

import app.callbacks3.WatchlistFailureSubscriber
import app.callbacks3.WatchlistSuccessSubscriber
import app.callbacks3.NoOpAction

import api.actions.WatchlistAction

class SettingsWatchlistFragment : DialogFragment() {
    @BindView(R.id.frame_layout_watchlist_container)
    lateinit var frameLayoutWatchlistContainer: FrameLayout

    @BindView(R.id.linear_layout_empty_downloads)
    lateinit var linearLayoutEmptyDownloads: LinearLayout

    @BindView(R.id.progress_bar)
    lateinit var progressBar: RelativeLayout

    /**
     * Screen name sent with each analytics event this class fires.
     */
    val analyticsScreenName = "Watchlist Screen"

    /**
     * Holds the click and fetch subscriptions, which are all unsubscribed together in onDestroy.
     */
    val subscriptions = rx.subscriptions.CompositeSubscription()

    /**
     * Created on the first non-empty showItems call with a laid-out container and reused
     * afterwards, so its sizing is fixed at that point.
     */
    var scrollViewWidget: StaticScrollViewWidget? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_settings_watchlist, container, false)
        ButterKnife.bind(this, view)

        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Hides the host activity's menu container; onDestroyView and onDestroy make it visible
        // again.
        activity?.findViewById<View>(R.id.menu_container)?.visibility = View.GONE

        // The close button navigates back
        val backButton = view.findViewById<ImageView>(R.id.button_action_bar_settings_watchlist_close)
        // backButton!! throws if the layout lacks the close button. A click logs a navBack event,
        // then forwards to the activity's back handling.
        subscriptions.add(RxView.clicks(backButton!!).subscribe(object : rx.functions.Action1<Void> {
            override fun call(t: Void?) {
                BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf<String, Any>("eventType" to CustomEventType.Navigation, "eventName" to "navBack"), analyticsScreenName)
                activity?.onBackPressed()
            }
        }))
        return view
    }

    override fun onDestroy() {
        subscriptions.unsubscribe()
        activity?.findViewById<View>(R.id.menu_container)?.visibility = View.VISIBLE
        super.onDestroy()
    }

    override fun onDestroyView() {
        activity?.findViewById<View>(R.id.menu_container)?.visibility = View.VISIBLE
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Re-renders from the cached collection each time the fragment resumes, dropping items
        // without an id; if the collection or its items are null, nothing is shown or hidden here.
        val collection = WatchlistManager.watchlistCollection
        collection?.items?.let { showItems(it.filter { item -> item.id != null }) }
        // Does nothing while the widget has not yet been created.
        scrollViewWidget?.bind("updateView")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val collection = WatchlistManager.watchlistCollection
        val collectionItems = collection?.items
        // Null and empty lists both take the loading path: the grid and the empty view are hidden
        // and the progress bar is shown.
        if (collectionItems.isNullOrEmpty()) {
            frameLayoutWatchlistContainer.visibility = View.GONE
            linearLayoutEmptyDownloads.visibility = View.GONE
            setProgressBarVisibility(View.VISIBLE)

            // Without watchlist privileges no request is made, and the progress bar stays visible.
            if (PrivilegesUtils.isWatchListAvailable(activity)) {
                BlimAnalytics.fireEvent(
                    SDKFeature.CustomEvent,
                    mapOf("eventName" to "tryGetAllWatchlistItems"),
                    analyticsScreenName
                )
                // Work runs on an IO thread, and results are delivered on the main thread to the
                // subscribers.
                subscriptions.add(rx.Observable.unsafeCreate(rx.internal.operators.OnSubscribeLift(WatchlistAction, rx.internal.operators.OperatorOnBackpressureBuffer.instance()))
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(WatchlistSuccessSubscriber(this),
                                WatchlistFailureSubscriber(this),
                                NoOpAction))
            }
        }
        else {
            showItems(collectionItems.filter { it.id != null })
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // Clearing FLAG_NOT_FOCUSABLE lets the dialog window take input focus.
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        return dialog
    }

    /**
     * Does nothing before the progress bar view is bound or when the fragment has no activity;
     * otherwise the change runs on the UI thread, so it can be called from any thread.
     */
    fun setProgressBarVisibility(visibility: Int) {
        try {
            if (::progressBar.isInitialized) {
                activity?.runOnUiThread {
                    progressBar.visibility = visibility
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showItems(items: List<Asset>?) {
        try {
            // Rendering is posted to the container, so it runs on the UI thread after pending
            // work; the surrounding try covers only the post call itself.
            frameLayoutWatchlistContainer.post {
                setProgressBarVisibility(View.GONE)
                if (items.isNullOrEmpty()) {
                    frameLayoutWatchlistContainer.visibility = View.GONE
                    linearLayoutEmptyDownloads.visibility = View.VISIBLE
                }
                else {
                    frameLayoutWatchlistContainer.visibility = View.VISIBLE
                    linearLayoutEmptyDownloads.visibility = View.GONE
                    // A zero width would give zero or negative cell sizes. The listener removes
                    // itself on the first layout and calls showItems again with the same items.
                    if (frameLayoutWatchlistContainer.width == 0) {
                        // Not laid out yet, so the grid is built once the container has a width.
                        frameLayoutWatchlistContainer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int,
                                                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                                v?.removeOnLayoutChangeListener(this)
                                showItems(items)
                            }
                        })
                        return@post
                    }

                    // If there is no TrackingManager instance, no grid is built or updated, though
                    // the padding is still reset below.
                    TrackingManager.getInstance()?.let {
                        // Default sizing uses 7 columns on tablets and 3 otherwise, each cell the
                        // column width less 12 dp, with height 1.4 times width. For example, a
                        // 1080 px phone container with 12 dp = 36 px gives width 360 - 36 = 324
                        // and height 453.
                        val columns = if (TrackingManager.getInstance().isTablet) 7 else 3
                        val width = frameLayoutWatchlistContainer.width / columns - DimensionUtils.dpToPx(12)
                        val height = (width * 1.4f).toInt()

                        // Local copy so the null check applies to a stable value; the creation
                        // branch assigns the property through this.
                        val scrollViewWidget = scrollViewWidget
                        if (scrollViewWidget == null) {
                            val widgetContext = context!!
                            this.scrollViewWidget = StaticScrollViewWidget(widgetContext).apply {
                                this.mItems = items
                                mEntity = WatchlistManager.watchlistCollection?.entity ?: ""
                                mTitle = ""
                                itemWidth = width
                                itemHeight = height
                                spanCount = columns
                                totalWidth = frameLayoutWatchlistContainer.width
                                scrollType = StaticScrollViewWidget.ScrollType.VERTICAL
                            }

                            // Size the grid from the collection's own item size when it provides one
                            val collectionUI = WatchlistManager.watchlistCollection?.collectionUI
                            // When the collection gives a positive width and height in dp, the
                            // column count becomes as many cells (item width plus 12 dp) as fit,
                            // and padding = leftover / (columns * 2). For example, 1080 px with a
                            // cell of 300 + 36 = 336 px gives 3 columns, leftover 72, padding 12
                            // and totalWidth 1056.
                            collectionUI?.let { collection ->
                                if (collection.width > 0 && collection.height > 0) {
                                    val calculatedColumns = frameLayoutWatchlistContainer.width / (DimensionUtils.dpToPx(collection.width) + DimensionUtils.dpToPx(12))
                                    val padding = (frameLayoutWatchlistContainer.width -
                                            (DimensionUtils.dpToPx(collection.width) + DimensionUtils.dpToPx(12)) * calculatedColumns) / (calculatedColumns * 2)

                                    this@SettingsWatchlistFragment.scrollViewWidget?.run {
                                        spanCount = calculatedColumns
                                        extraMargin = padding
                                        totalWidth = this@SettingsWatchlistFragment.frameLayoutWatchlistContainer.width - padding * 2
                                        itemWidth = DimensionUtils.dpToPx(collection.width)
                                        itemHeight = DimensionUtils.dpToPx(collection.height)
                                    }
                                }
                            }

                            this.scrollViewWidget?.let {
                                val container = frameLayoutWatchlistContainer
                                // The widget is set up only after all sizing fields are final,
                                // then attached to the container.
                                it.setUpView()
                                container.addView(it)
                            }
                        } else {
                            // Later calls keep the original sizing and only swap the item list,
                            // refreshing the adapter when it exists.
                            scrollViewWidget.let {
                                it.mItems = items
                                it.adapter?.let { adapter ->
                                    adapter.assets = items
                                    adapter.notifyDataSetChanged()
                                }
                            }
                        }
                    }

                    // Resets the container's padding to zero on every side after each non-empty
                    // render.
                    frameLayoutWatchlistContainer.setPadding(DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE)
                }
            }
        }
        catch (e: Exception) { }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
