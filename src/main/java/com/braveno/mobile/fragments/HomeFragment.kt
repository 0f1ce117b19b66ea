/*
 * Hosts the home page. onCreateView binds the views, gets a HomePageViewModel through a
 * FragmentViewObserver factory, and wires the back-stack and scroll listeners. onViewCreated then
 * either asks the view model for the home page or re-attaches the container it already built. The
 * view model answers through the ViewAttacher methods: attach puts the built content into the
 * scroll view, detach shows the error view, and refresh shows the progress bar. While a cast mini
 * player fragment is visible, the scroll view's bottom padding grows by 72 dp; a listener set on
 * that fragment tracks this and is cleared in onDestroy.
 */
package com.braveno.mobile.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider

import butterknife.BindView
import butterknife.ButterKnife

import com.braveno.Blim
import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.data.managers.DataManager
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.blimcore.network.NetworkManager
import com.braveno.common.utils.DeepLinkManager
import com.braveno.mobile.activities.InitActivity
import com.braveno.mobile.viewmodel.HomePageViewModel
import com.braveno.mobile.viewmodel.views.ContinueWatchingWidget

import rx.functions.Action1
import app.player.PlayerControls
import rx.Observable
import app.ui.lifecycle.ViewAttacher
import rx.subscriptions.CompositeSubscription
import callbacks.ToolbarController
import utils.DimensionUtils
import com.jakewharton.rxbinding.view.RxView
import app.ui.bindings.FragmentViewObserver

class HomeFragment : Fragment(), ViewAttacher {

    /**
     * Taken from the host in onAttach. It is reset whenever this fragment is shown and is given to
     * the view model as its item listener.
     */
    var toolbarController: ToolbarController? = null
    /**
     * Created in onCreate. onDestroyView unsubscribes it and replaces it, so each new view starts
     * with an empty set.
     */
    var subscriptions: CompositeSubscription? = null
    var backStackListener: FragmentManager.OnBackStackChangedListener? = null
    /**
     * Set from outside this class. It receives the scroll view's vertical offset on every scroll
     * change and is cleared in onDestroyView.
     */
    @JvmField
    var scrollListener: ScrollListener? = null
    /**
     * Given to the view model only if the view model has no asset handler yet, so a view model
     * that outlives a view keeps its first handler.
     */
    @JvmField
    var assetClickListener: ((Asset) -> Unit)? = null

    @BindView(R.id.button_error_retry)
    @JvmField
    var buttonErrorRetry: Button? = null

    @JvmField
    var viewModel: HomePageViewModel? = null

    @BindView(R.id.error_view)
    @JvmField
    var errorView: LinearLayout? = null

    @BindView(R.id.fragment_main_container)
    @JvmField
    var fragmentMainContainer: FrameLayout? = null

    @BindView(R.id.progress_view)
    @JvmField
    var progressView: ProgressBar? = null

    @BindView(R.id.main_scroll_view)
    @JvmField
    var scrollView: NestedScrollView? = null

    /**
     * Base bottom padding of the scroll view; both padding paths add the mini player extra to this
     * value.
     */
    @JvmField
    var basePaddingBottom: Int = 0
    /**
     * Counts onDynamicWidgetLoaded calls; attach compares it with the number of
     * ContinueWatchingWidget children to decide when to scroll to a deep-link anchor.
     */
    var pageLoadCount: Int = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement PlayerControls, otherwise attaching fails.
        if (context is PlayerControls) {
            toolbarController = context.getSource()
        } else {
            throw ClassCastException(context.toString() + " must implement PlayerControls.")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the view exists, so scrollView is still null and only the mini player
        // listener takes effect. onResume calls this again once the views are bound.
        updateMiniPlayerPadding()
        subscriptions = CompositeSubscription()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_home, container, false)
        ButterKnife.bind(this, v)
        val provider = FragmentViewObserver(activity!!, this)
        // ViewModelProvider returns the same instance for this owner while its store lives, so a
        // recreated view can reuse the container the view model already built.
        viewModel = ViewModelProvider(this, provider).get(HomePageViewModel::class.java)
        if (viewModel?.onAssetSelected == null) {
            viewModel?.onAssetSelected = assetClickListener
        }

        // Whenever the back stack changes and this fragment is again the one in the main
        // container, the toolbar is reset.
        backStackListener = FragmentManager.OnBackStackChangedListener {
            val currentFragment = activity?.supportFragmentManager?.findFragmentById(R.id.fragment_main_container)
            if (currentFragment is HomeFragment) {
                toolbarController?.reset()
            }
        }

        // Removed again in onDestroyView; without that, each recreated view would add another
        // listener to the activity's fragment manager.
        activity?.supportFragmentManager?.addOnBackStackChangedListener(backStackListener!!)

        scrollView?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            scrollListener?.onScroll(scrollY)
        })

        return v
    }

    override fun onDestroy() {
        val miniPlayer = activity?.supportFragmentManager?.findFragmentByTag(
            getString(R.string.tag_cast_mini_player)
        )
        if (miniPlayer is BlimCastMiniPlayerFragment) {
            miniPlayer.visibilityListener = null
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        buttonErrorRetry = null
        errorView = null
        progressView = null
        scrollView = null
        fragmentMainContainer = null

        // Clicks subscribed in onViewCreated stop here. A new set is made for the next view.
        subscriptions?.unsubscribe()
        subscriptions = CompositeSubscription()

        val parentActivity = activity
        // The view model is torn down only when the activity is finishing, so a view recreated
        // inside a live activity keeps the page it built.
        if (parentActivity != null && parentActivity.isFinishing) {
            viewModel?.onDestroy()
        }

        backStackListener?.let {
            activity?.supportFragmentManager?.removeOnBackStackChangedListener(it)
        }
        backStackListener = null
        scrollListener = null
        assetClickListener = null
        viewModel = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        updateMiniPlayerPadding()
        viewModel?.release()
    }

    override fun attach(view: ViewGroup) {
        // A view can have only one parent, so the built container is removed from any earlier
        // parent before it goes into this scroll view.
        if (view.parent != null) {
            (view.parent as ViewGroup).removeView(view)
        }
        scrollView?.removeAllViews()
        scrollView?.addView(view)
        scrollView?.visibility = View.VISIBLE
        progressView?.visibility = View.GONE
        errorView?.visibility = View.GONE

        var deepLinkAnchor = 0
        // The anchor is read from the deep-link params and the deep link is reset, so the scroll
        // happens for one attach only.
        if (DeepLinkManager.currentType == DeepLinkManager.DeepLinkType.INICIO &&
            DeepLinkManager.params.containsKey("anchor")) {
            // The anchor is a child index in the LinearLayout inside the scroll view; 0 means no
            // scrolling.
            deepLinkAnchor = DeepLinkManager.params["anchor"] as Int
            DeepLinkManager.reset()
        }

        if (deepLinkAnchor > 0) {
            // Scroll to the anchored widget once every continue-watching widget has loaded
            viewModel?.onDynamicWidgetLoaded = {
                pageLoadCount++

                val scroller = scrollView
                if (scroller != null && scroller.childCount > 0) {
                    val mainContainer = scroller.getChildAt(0) as LinearLayout
                    // Anchors at or beyond the last child are ignored.
                    if (deepLinkAnchor < mainContainer.childCount) {
                        var continueWatchingCount = 0
                        for (i in 0..mainContainer.childCount) {
                            if (mainContainer.getChildAt(i) is ContinueWatchingWidget) {
                                continueWatchingCount++
                            }
                        }

                        // Scrolling waits until the callback count equals the number of
                        // ContinueWatchingWidget children. With two such widgets, the first call
                        // compares 1 with 2 and does nothing; the second compares 2 with 2 and
                        // scrolls.
                        if (pageLoadCount == continueWatchingCount) {
                            // Posting runs the scroll on a later turn of the main loop instead of
                            // inside the load callback.
                            scroller.postDelayed({
                                scroller.isSmoothScrollingEnabled = true

                                val widget = mainContainer.getChildAt(deepLinkAnchor)
                                var widgetPosition = widget.top

                                // The action bar height is subtracted so the widget ends up below
                                // the bar. For example, a widget top of 800 px with a 150 px bar
                                // scrolls to 650.
                                widgetPosition -= (activity?.findViewById<LinearLayoutCompat>(
                                    R.id.action_bar_background)?.height ?: 0)
                                scroller.smoothScrollTo(0, widgetPosition)
                            }, 1L)
                        }
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Clicks on the retry button are collected in subscriptions, so onDestroyView stops them.
        toolbarController?.reset()
        buttonErrorRetry?.let {
            subscriptions?.add(
                RxView.clicks(it)
                    .subscribe(object : Action1<Void> {
                        override fun call(unused: Void?) {
                            // Without a loaded menu, the retry analytics is set up and the app
                            // restarts at InitActivity in a cleared new task, and this activity
                            // finishes. With a menu, the view model retries instead.
                            if (DataManager.getInstance().getMenu() == null) {
                                BlimAnalytics.initializeActivityAnalytics(
                                    activity!!.applicationContext,
                                    false
                                )
                                val intent = Intent(activity?.applicationContext, InitActivity::class.java)
                                intent.flags =
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK
                                activity?.applicationContext?.startActivity(intent)
                                activity?.finish()
                            } else {
                                viewModel?.retryAfterError()
                            }
                        }
                    })
            )
        }

        viewModel?.itemListener = toolbarController

        // Without a menu, the error view is shown. With a menu, loading only starts when the
        // network is connected and the container view is bound; otherwise the views stay as they
        // are.
        if (DataManager.getInstance().getMenu() != null) {
            if (NetworkManager.isConnected(Blim.instance.applicationContext) &&
                fragmentMainContainer != null
            ) {
                viewModel?.let {
                    // An empty container means no page has been built yet. Otherwise the existing
                    // container goes through builderEvents.attach instead of a new request.
                    if (it.dynamicContainer.childCount == 0) {
                        it.requestHomePage()
                    } else {
                        it.builderEvents.attach(it.dynamicContainer)
                    }
                    it.source = "Home Screen"
                }
            }
        } else {
            detach()
        }
    }

    /**
     * Hides the progress bar and shows the error view with its retry button.
     */
    override fun detach() {
        progressView?.visibility = View.GONE
        errorView?.visibility = View.VISIBLE
    }

    /**
     * Shows the progress bar and hides the error view.
     */
    override fun refresh() {
        progressView?.visibility = View.VISIBLE
        errorView?.visibility = View.GONE
    }

    fun updateMiniPlayerPadding() {
        // Any exception, such as getString failing while the fragment is detached, leaves the
        // padding untouched.
        try {
            val miniPlayer = activity?.supportFragmentManager?.findFragmentByTag(
                getString(R.string.tag_cast_mini_player)
            )
            if (miniPlayer is BlimCastMiniPlayerFragment) {
                // This listener holds a reference to this fragment's scrollView; onDestroy removes
                // it from the mini player.
                miniPlayer.visibilityListener = object : BlimCastMiniPlayerFragment.VisibilityListener {
                    override fun onVisibilityChanged(visible: Boolean) {
                        // The extra padding is 72 dp converted to pixels while the mini player is
                        // visible, and 0 while it is hidden.
                        val paddingExtra = if (visible) DimensionUtils.dpToPx(72) else 0
                        scrollView?.setPadding(0, 0, 0, basePaddingBottom + paddingExtra)
                    }
                }
                // Applies the padding for the mini player's current visibility right away, in
                // addition to the listener's later changes.
                setScrollPadding(if (miniPlayer.isVisible) DimensionUtils.dpToPx(72) else 0)
            }
        } catch (e: Exception) {
            // Padding is left unchanged on failure
        }
    }

    /**
     * Top, left and right padding are set to 0; only the bottom is kept as the base plus the given
     * extra.
     */
    fun setScrollPadding(extraBottomPadding: Int) {
        scrollView?.setPadding(0, 0, 0, basePaddingBottom + extraBottomPadding)
    }

    interface ScrollListener {
        fun onScroll(scrollAmount: Int)
    }
}
