/*
 * Loads the home page and turns its widgets into a vertical stack of views that a ViewAttacher
 * shows. bind clears the container and starts requestHomePage, whose result goes to
 * populateWidgets. Widgets in each zone become a stage widget, a continue-watching row or a
 * horizontal scroll row, with a home ad inserted before a widget when the ad's position matches
 * the running widget count. A failed request either detaches the attacher or, for an unauthorized
 * response, deletes the stored user and restarts at InitActivity. Callbacks and itemListener must
 * be set before the page arrives, and onDestroy cancels subscriptions and releases child widgets
 * and callbacks.
 */
package com.braveno.mobile.viewmodel

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import api.actions.HomePageAction
import app.ui.lifecycle.ItemBinder
import app.ui.lifecycle.ViewAttacher
import app.ui.widgets.AspotWidget
import callbacks.ToolbarController
import com.braveno.R
import com.braveno.blimcore.data.managers.DataManager
import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.data.models.ads.AdItem
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.page.Page
import com.braveno.blimcore.utils.AdsUtils
import com.braveno.blimcore.utils.PrivilegesUtils
import com.braveno.common.ads.AdImageView
import com.braveno.mobile.activities.InitActivity
import com.braveno.mobile.viewmodel.views.ContinueWatchingWidget
import com.braveno.mobile.viewmodel.views.HorizontalScrollWidget
import rx.subscriptions.CompositeSubscription
import rx.Observable
import rx.internal.operators.OperatorOnBackpressureBuffer
import rx.internal.operators.OnSubscribeLift
import utils.DimensionUtils
import rx.subscribeWhole

/**
 * The activity may be null, in which case populateWidgets builds nothing and logoutAndRestart does
 * nothing. builderEvents is refreshed before each request and later receives attach or detach.
 */
class HomePageViewModel(private val activity: FragmentActivity?, val builderEvents: ViewAttacher): ViewModel(), ItemBinder {

    /**
     * Must be non-null when the page arrives, or no widget views are built. It becomes
     * actionBarManipulator on continue-watching rows and dataSource on scroll rows.
     */
    var itemListener: ToolbarController? = null
    /**
     * Handed to every ContinueWatchingWidget child after population, and cleared in onDestroy.
     */
    var onDynamicWidgetLoaded: ((Boolean) -> Unit)? = null
    /**
     * Copied into each stage widget when it is built, so changing it later does not reach widgets
     * already created.
     */
    var onAssetSelected: ((Asset) -> Unit)? = null
    /**
     * Holds the most recently built stage widget; on a page with two stage widgets, only the
     * second is kept.
     */
    var currentView : AspotWidget? = null
    /**
     * Holds the page request subscriptions so that onDestroy can cancel any that are still
     * running.
     */
    private val disposables = CompositeSubscription()
    /**
     * Tracking label passed to each home ad view.
     */
    var source = "unknown"
    /**
     * Created on first access with the activity as its context. Every widget and ad view is added
     * here, and the filled container goes to builderEvents.attach.
     */
    val dynamicContainer: LinearLayout by lazy {
        LinearLayout(activity).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            orientation = LinearLayout.VERTICAL
        }
    }

    override fun bind(data: Any?) {
        // Clearing first keeps views from an earlier bind from piling up under the new page.
        dynamicContainer.removeAllViews()
        requestHomePage()
    }

    override fun release() {
        // The range includes childCount, where getChildAt returns null, and the type check passes
        // over that null. Only children that implement ItemBinder are released.
        for(i in 0..dynamicContainer.childCount){
            val childView: View? = dynamicContainer.getChildAt(i)
            if(childView is ItemBinder){
                childView.release()
            }

        }
    }

    /**
     * i is the number of widget views already built, so an ad at position 2 lands just before the
     * third widget view. Nothing is added for unregistered users, when isFreeAdsAvailable is true,
     * or when the page has no home ads.
     */
    fun addHomeAd(i: Int, page: Page, context: Context){
        val ads = AdsUtils.getHomeAds(page.ads)
        if(!PrivilegesUtils.isUnregisteredUser(activity) && !PrivilegesUtils.isFreeAdsAvailable(activity) && !ads.isNullOrEmpty()) {
            var adItem: AdItem? = null
            try{
                // The first ad with a matching position wins, and later ads for the same position
                // are ignored.
                for (item in ads) {
                    if (item.position == i) {
                        adItem = item
                        break
                    }
                }
                if(adItem != null){
                    AdImageView(context).apply {
                        this.adItem = adItem
                        setTrackingInfo(source, adItem.position, PrivilegesUtils.getUserTier(activity))
                        loadAd()
                        invalidate()
                        dynamicContainer.addView(this)
                    }
                }
            }catch (error : NumberFormatException){
                error.printStackTrace()
            }
        }
    }

    fun requestHomePage(){
        this.builderEvents.refresh()
        val userManager = DataManager.getInstance().user
        // A missing user manager or a missing token counts as logged out, and that flag goes to
        // HomePageAction.
        val isLoggedIn = userManager?.accessToken != null
        // The action is lifted through a buffering backpressure operator, and the subscription is
        // kept in disposables. A page result builds the widgets, and completion does nothing.
        disposables.add(Observable.unsafeCreate(OnSubscribeLift(HomePageAction<Page>(isLoggedIn), OperatorOnBackpressureBuffer.instance<Page>())).subscribeWhole({
            populateWidgets(this, it)
        }, { error->
            try {
                // The container is emptied before deciding between restart and detach, so no
                // partial page stays visible.
                dynamicContainer.removeAllViews()
                // An unauthorized response drops the stored session and restarts the app
                if((error as BlimThrowable).error?.response?.code == 401){
                    logoutAndRestart(this)
                }else {
                    builderEvents.detach()
                }
            }catch (npe: NullPointerException){
                builderEvents.detach()
            }catch (cce: ClassCastException){
                builderEvents.detach()
            }
        }, {}))
    }

    /**
     * Unlike requestHomePage, this always requests as logged in, and any error deletes the stored
     * user and restarts the app.
     */
    fun retryAfterError(){
        this.builderEvents.refresh()
        disposables.add(Observable.unsafeCreate(OnSubscribeLift(HomePageAction<Page>(true), OperatorOnBackpressureBuffer.instance<Page>())).subscribeWhole({
                populateWidgets(this, it)
            }, { _ ->
                dynamicContainer.removeAllViews()
                logoutAndRestart(this)
            }, {}))
    }

    // Builds one view per widget; the home ad for a position is added right before its widget
    private fun populateWidgets(viewModel: HomePageViewModel, page: Page){
        // Nothing is built unless both the activity and itemListener are present. In that case
        // attach is skipped as well, but the callback loop below still runs.
        val appCompactActivity = viewModel.activity
        val aspotTap = viewModel.itemListener
        if (appCompactActivity != null && aspotTap != null) {
            // i advances only after a widget view is added, so empty stages, skipped rows and
            // failures leave it unchanged. Example: for an empty stage, then a stage, then a
            // scroll row, the result is a spacer, ad slot 0 before the stage, and ad slot 1 before
            // the scroll row.
            var i = 0
            for(zone in page.zones){
                for(widget in zone.widgets) {
                    // An exception while building one widget skips only that widget, without
                    // advancing the counter.
                    try {
                        when{
                            // This case is tested first, so a widget titled stage (in any case) is
                            // treated as a stage even if its entity or collection type matches the
                            // next case.
                            widget.title?.equals("stage", true) == true -> {
                                if (widget.items.isNullOrEmpty()) {
                                    // An empty stage becomes a spacer 200 px wide with a height
                                    // taken from spacing_empty_spot. It gets no ad and does not
                                    // advance the counter.
                                    dynamicContainer.addView(LinearLayout(viewModel.activity).apply {
                                        layoutParams = LinearLayout.LayoutParams(200,
                                            appCompactActivity.resources.getInteger(R.integer.spacing_empty_spot))
                                    })
                                    continue
                                }

                                viewModel.currentView = AspotWidget(appCompactActivity).apply {
                                    this.mWidget = widget
                                    this.onAssetSelected = viewModel.onAssetSelected
                                }
                                // The 24 dp bottom margin is converted to pixels.
                                viewModel.currentView?.layoutParams = ConstraintLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                                    bottomMargin = DimensionUtils.dpToPx(24)
                                }
                                viewModel.addHomeAd(i, page, appCompactActivity)
                                dynamicContainer.addView(viewModel.currentView?.also {
                                    // setup runs as the view is added, after its ad has been
                                    // placed above it.
                                    it.setup()
                                })
                            }
                            // The entity comparison ignores case, while the three collection types
                            // must match exactly.
                            widget.entity?.equals("resumePlayWidget", true) == true
                                    || widget.collection?.type == "recommendedStatic" || widget.collection?.type == "recommended" || widget.collection?.type == "watchAgain" -> {
                                // Without an access token these rows are skipped entirely, along
                                // with their ad slot.
                                if(DataManager.getInstance().user.accessToken != null) {
                                    val continueWatching = ContinueWatchingWidget(appCompactActivity).apply {
                                        this.actionBarManipulator = aspotTap
                                        title = widget.title ?: ""
                                        this.mWidget = widget
                                        widget.collection?.collectionUI?.let {
                                            // Sizes are applied, converted from dp, only when both
                                            // are positive; a 0 by 150 setting keeps the widget's
                                            // default size.
                                            if (it.width > 0 && it.height > 0) {
                                                val w = DimensionUtils.dpToPx(it.width)
                                                this.itemHeight = DimensionUtils.dpToPx(it.height)
                                                this.itemWidth = w
                                            }
                                            if (it.backgroundColor.isNullOrEmpty().not()) {
                                                this.bgColor = it.backgroundColor
                                            }
                                        }
                                        setupWidget()
                                    }
                                    viewModel.addHomeAd(i, page, appCompactActivity)
                                    dynamicContainer.addView(continueWatching)
                                } else {
                                    continue
                                }
                            }
                            else -> {
                                // The view added is the value that setUpView returns, not the
                                // widget itself. A null return skips the widget before its ad slot
                                // is used.
                                val scrollView = HorizontalScrollWidget(appCompactActivity).apply {
                                    this.mWidget = widget
                                    // A null items list fails this cast, and the catch below then
                                    // skips the widget.
                                    this.items = widget.items as MutableList<Asset>
                                    this.title = widget.title ?: ""
                                    dataSource = aspotTap
                                    widget.collection?.collectionUI?.let {
                                        if(it.width > 0 && it.height > 0) {
                                            val w = DimensionUtils.dpToPx(it.width)
                                            this.itemHeight = DimensionUtils.dpToPx(it.height)
                                            this.itemWidth = w
                                        }
                                        if(it.backgroundColor.isNullOrEmpty().not()) {
                                            this.bgColor = it.backgroundColor
                                        }
                                    }

                                }.setUpView() ?: continue
                                viewModel.addHomeAd(i, page, appCompactActivity)
                                dynamicContainer.addView(scrollView)
                            }
                        }
                        i++
                    } catch (ex: Exception) {
                        continue
                    }
                }
            }
            // attach runs once, after every zone has been processed.
            viewModel.builderEvents.attach(dynamicContainer)
        }

        // This runs even when nothing was built. Each continue-watching child gets the load
        // callback and then a release call, and the null at index childCount is skipped.
        for(i in 0..dynamicContainer.childCount){
            val child = dynamicContainer.getChildAt(i)
            if(child is ContinueWatchingWidget) {
                child.onDynamicWidgetLoaded = viewModel.onDynamicWidgetLoaded
                child.release()
            }
        }
    }

    /**
     * ItemBinder children get onDestroy, while continue-watching children that are not ItemBinder
     * only have their callback cleared.
     */
    override fun onDestroy() {
        for(i in 0..dynamicContainer.childCount) {
            val child = dynamicContainer.getChildAt(i)
            if(child is ItemBinder) {
                child.onDestroy()
            }else if(child is ContinueWatchingWidget){
                child.onDynamicWidgetLoaded = null
            }
        }
        dynamicContainer.removeAllViews()
        // After this call, CompositeSubscription unsubscribes anything added to it straight away,
        // so a later request would be cancelled at once.
        disposables.unsubscribe()
        // Clearing the callbacks drops the references to whatever set them.
        onDynamicWidgetLoaded = null
        onAssetSelected = null
    }

    /**
     * Does nothing without an activity. In both branches, the activity is finished after the next
     * screen is started.
     */
    private fun logoutAndRestart(viewModel: HomePageViewModel){
        val activity = viewModel.activity
        if (activity != null) {
            if (activity.applicationContext != null) {
                val userManager = UserManager()
                // The stored user is deleted before InitActivity starts, so the restart begins
                // without a session.
                userManager.deleteUser(activity!!.applicationContext)

                val restartIntent = Intent(activity.applicationContext, InitActivity::class.java)
                // NEW_TASK is needed when starting from the application context, and CLEAR_TASK
                // removes the current task's activities so that InitActivity becomes its root.
                restartIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

                activity.applicationContext?.startActivity(restartIntent)
            } else {
                // Without an application context, the device home screen is launched instead.
                val intent = Intent(Intent.ACTION_MAIN)
                intent.addCategory(Intent.CATEGORY_HOME)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                activity.startActivity(intent)
            }
            activity.finish()
        }
    }

    /**
     * Pausing leaves subscriptions and views untouched until onDestroy.
     */
    @Suppress("EmptyMethod")
    fun onPause() {

    }
}
