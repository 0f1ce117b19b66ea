/*
 * Shows the search results for a category and genre under a custom action bar, inside a container
 * whose top corners are rounded. onCreate reads the arguments written by newInstance. onCreateView
 * builds the title, shows the progress bar and wires the close button. onViewCreated measures the
 * action bar, sets up the cast button and mini-player listener, then asks the view model for
 * results. attach puts the result view in the container and fades the action bar background and
 * title in as the list scrolls. applyContentPadding sets the list's top padding to the action bar
 * height and its bottom padding to the mini-player offset plus menuSize.
 */
package com.braveno.mobile.fragments

import android.content.res.Resources
import android.graphics.Outline
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.mediarouter.media.MediaRouter
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import app.cast.CastSessionManager
import com.braveno.R
import com.braveno.blimcore.data.models.search.SearchConfigCategory
import com.braveno.mobile.cast.BlimMediaRouteButton
import com.braveno.mobile.viewmodel.SearchResultPageViewModel
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import rx.subscriptions.CompositeSubscription
import com.jakewharton.rxbinding.view.RxView
import rx.Observable
import app.ui.lifecycle.ViewAttacher
import utils.DimensionUtils
import java.util.Locale
import kotlin.math.roundToInt

class SearchResultFragment : Fragment(), ViewAttacher {

    @BindView(R.id.action_bar_search_result)
    lateinit var actionBar: RelativeLayout

    @BindView(R.id.layout_search_result_fragment_container)
    lateinit var linearLayoutMainContainer: LinearLayout

    @BindView(R.id.progress_bar)
    lateinit var progressBar: RelativeLayout

    @BindView(R.id.text_action_bar_search_result_title)
    lateinit var textViewTitle: TextView

    private val viewModel by lazy {
        // Created on first read, with the host activity and this fragment as constructor
        // arguments.
        SearchResultPageViewModel(activity, this)
    }

    /**
     * Added to every bottom padding in applyContentPadding and also handed to the view model as
     * bottomPadding.
     */
    private var menuSize: Int = 0
    /**
     * Records whether the title has been faded in, so each fade animation starts only when the
     * scroll offset crosses the threshold.
     */
    private var titleShown: Boolean = false
    /**
     * Stays 0 until the posted runnable in onViewCreated measures the action bar after layout.
     */
    private var actionBarHeight: Int = 0

    private var subscriptions: CompositeSubscription? = null
    private var mediaRouteButton: BlimMediaRouteButton? = null
    private var castRouteCallback: CastRouteCallback? = null

    private var searchCategory: SearchConfigCategory? = null
    private var genre: String = ""
    private var categoryName: String = ""

    /**
     * The rectangle extends radius px below the bottom edge, so the lower corners fall outside the
     * clip and only the top corners look rounded. Its size comes from the view given to the
     * constructor, not from the view being outlined.
     */
    private class RoundedOutlineProvider(private val view: View) : ViewOutlineProvider() {
        override fun getOutline(v: View, outline: Outline?) {
            val radius = DimensionUtils.dpToPx(15)
            outline?.setRoundRect(0, 0, view.width, view.height + radius, radius.toFloat())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subscriptions = CompositeSubscription()
        // The cast is to a nullable type, so a missing argument leaves searchCategory null.
        searchCategory = arguments?.getSerializable("searchCategory") as SearchConfigCategory?
        genre = arguments?.getString("genre") ?: ""
        categoryName = arguments?.getString("category") ?: ""
        // getInt returns 0 when the key is absent.
        menuSize = arguments?.getInt("menuSize") ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_search_result, container, false)
        ButterKnife.bind(this, view)
        viewModel.bottomPadding = menuSize

        mediaRouteButton = view.findViewById(R.id.media_route_button)

        linearLayoutMainContainer.outlineProvider = RoundedOutlineProvider(view)
        linearLayoutMainContainer.clipToOutline = true
        actionBar.outlineProvider = RoundedOutlineProvider(view)
        actionBar.clipToOutline = true
        textViewTitle.alpha = 0f

        // Capitalises the first letter and lowercases the rest, e.g. "PELICULAS" becomes
        // "Peliculas".
        val formattedCategory = if (categoryName.isEmpty()) "" else
            categoryName.substring(0, 1).uppercase(Locale.getDefault()) + categoryName.substring(1).lowercase(Locale.getDefault())

        // With category "PELICULAS" and genre "drama" the title is "Peliculas de drama". With no
        // genre it is "Peliculas en streamhub". With no category it is the genre alone.
        val titleText = when {
            formattedCategory.isEmpty() -> genre
            else -> formattedCategory + (if (genre.isEmpty()) " en streamhub" else " de $genre")
        }
        textViewTitle.text = titleText

        setProgressVisible(View.VISIBLE)

        val buttonClose = view.findViewById<ImageView>(R.id.button_action_bar_search_result_close)!!
        buttonClose.visibility = View.VISIBLE
        // onDestroyView nulls the composite while onCreate does not run again, so a view rebuilt
        // from the back stack needs a fresh one here.
        if (subscriptions == null) {
            subscriptions = CompositeSubscription()
        }
        subscriptions?.add(RxView.clicks(buttonClose).subscribe { activity?.onBackPressed() })

        val backgroundView = view.findViewById<View>(R.id.action_bar_background)!!
        // Starts fully transparent; the scroll listener in attach raises its alpha.
        backgroundView.alpha = 0f

        return view
    }

    override fun onDestroy() {
        // The view model is torn down before the fragment's own destruction.
        viewModel.onDestroy()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The subscriptions and the route callback both belong to this view, so they are released
        // together. The callback is removed from the process-wide MediaRouter so it does not
        // outlive the view.
        subscriptions?.unsubscribe()
        subscriptions = null
        castRouteCallback?.let { callback ->
            activity?.let { MediaRouter.getInstance(it).removeCallback(callback) }
        }
        castRouteCallback = null
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        try {
            // Undoes the listeners installed in onViewCreated so the mini player no longer calls
            // into this fragment. intCallback is cleared only while the player is added, visible
            // and its channelId is not -1. Any exception during the lookup is ignored.
            val miniPlayer = activity?.supportFragmentManager
                ?.findFragmentByTag(getString(R.string.tag_cast_mini_player)) as BlimCastMiniPlayerFragment?
            if (miniPlayer?.isAdded == true && miniPlayer.isVisible && miniPlayer.channelId != -1) {
                miniPlayer.intCallback = null
            }
            miniPlayer?.visibilityListener = null
        } catch (e: Exception) {
            // ignore
        }
    }

    override fun onPause() {
        super.onPause()
        // reading the lazy property creates the view model
        viewModel
    }

    override fun onResume() {
        super.onResume()
        viewModel.release()
    }

    override fun attach(view: ViewGroup) {
        // A delivered result view ends the loading state.
        setProgressVisible(View.GONE)

        // An Android view can have only one parent, so it is removed from any previous parent
        // before addView.
        if (view.parent != null) {
            (view.parent as ViewGroup).removeView(view)
        }

        linearLayoutMainContainer.removeAllViews()
        linearLayoutMainContainer.addView(view)
        linearLayoutMainContainer.visibility = View.VISIBLE

        // Scroll-driven fading is set up only when the delivered view's first child is a
        // RecyclerView.
        val child = view.getChildAt(0)
        if (child is RecyclerView) {
            // Resets the bottom padding to menuSize alone, with no mini-player offset.
            applyContentPadding(0)

            child.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    try {
                        // the action bar background fades in over the first 156 px of scrolling
                        if (child.computeVerticalScrollOffset() < 156) {
                            // For example, an offset of 39 px gives an alpha of 39 / 156 = 0.25.
                            val alpha = child.computeVerticalScrollOffset().toFloat() / 156
                            actionBar.findViewById<LinearLayoutCompat>(R.id.action_bar_background)!!.alpha = alpha

                            // The flag flips once per crossing, so repeated scroll events do not
                            // restart the animation.
                            if (titleShown) {
                                titleShown = false
                                textViewTitle.animate().alpha(0f).setDuration(250)
                            }
                        } else {
                            if (!titleShown) {
                                titleShown = true
                                // Snaps the background to opaque, since the last frame below the
                                // threshold may have left it short of 1.
                                actionBar.findViewById<LinearLayoutCompat>(R.id.action_bar_background)!!.alpha = 1f
                                textViewTitle.animate().alpha(1f).setDuration(250)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Posted so the action bar has been laid out and its height is no longer 0.
        linearLayoutMainContainer.post(object : Runnable {
            override fun run() {
                actionBarHeight = view.findViewById<View>(R.id.action_bar_search_result)!!.height
                viewModel.topPadding = actionBarHeight
                // Does nothing until attach has put a view in the container; after that it
                // refreshes the top padding with the measured height.
                applyContentPadding(0)
            }
        })

        mediaRouteButton?.setActivity(activity)
        try {
            activity?.let {
                CastButtonFactory.setUpMediaRouteButton(it, mediaRouteButton)
                val router = MediaRouter.getInstance(it)
                val castContext = CastContext.getSharedInstance(it)
                val callback = CastRouteCallback()
                castRouteCallback = callback
                // The route callback asks for an active scan and is kept so onDestroyView can
                // remove it.
                router.addCallback(castContext.mergedSelector, callback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN)
                if (CastContext.getSharedInstance(it).castState != 1) {
                    mediaRouteButton?.visibility = View.VISIBLE
                } else {
                    mediaRouteButton?.visibility = View.GONE
                }
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
            mediaRouteButton?.visibility = View.GONE
        }

        try {
            val miniPlayer = activity?.supportFragmentManager
                ?.findFragmentByTag(getString(R.string.tag_cast_mini_player)) as BlimCastMiniPlayerFragment?
            if (miniPlayer?.isAdded == true) {
                // While the mini player is shown, the list gets an extra 72 dp of bottom padding;
                // when it hides, it drops back to defaultOffset.
                miniPlayer.visibilityListener = object : BlimCastMiniPlayerFragment.VisibilityListener {
                    override fun onVisibilityChanged(visible: Boolean) {
                        applyContentPadding(if (visible) DimensionUtils.dpToPx(72) else defaultOffset)
                    }
                }

                if (miniPlayer.isVisible) {
                    // Converts 72 dp to pixels from the system density, e.g. 480 dpi gives 480 /
                    // 160 × 72 = 216 px.
                    val pixels = (Resources.getSystem().displayMetrics.densityDpi / 160.0f * 72.0f).roundToInt()
                    applyContentPadding(pixels)
                }
            }
        } catch (e: Exception) {
            // ignore
        }

        linearLayoutMainContainer.post(object : Runnable {
            override fun run() {
                // Read after layout so the view model gets the container's real width rather than
                // 0.
                viewModel.itemWidth = linearLayoutMainContainer.width
            }
        })

        // Starts the search with the arguments read in onCreate.
        viewModel.retrieveSearchResult(searchCategory, genre, categoryName)
    }

    override fun detach() {
        setProgressVisible(View.GONE)
    }

    override fun refresh() {
        setProgressVisible(View.VISIBLE)
    }

    private fun setProgressVisible(visibility: Int) {
        try {
            // May run before ButterKnife has bound the view, as with refresh, so the unbound case
            // is skipped. Posting to the UI thread lets callers on any thread use it.
            if (this::progressBar.isInitialized) {
                activity?.runOnUiThread(object : Runnable {
                    override fun run() {
                        progressBar.visibility = visibility
                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun applyContentPadding(bottom: Int) {
        if (linearLayoutMainContainer.childCount > 0) {
            // Assumes the attached view is a ViewGroup whose first child is the list.
            val child = (linearLayoutMainContainer.getChildAt(0) as ViewGroup).getChildAt(0)
            if (child is RecyclerView) {
                // Top padding is the action bar height; bottom padding is the given offset plus
                // menuSize.
                child.setPadding(0, actionBarHeight, 0, bottom + menuSize)
            }
        }
    }

    /**
     * Passes the route id to CastSessionManager whenever a route is selected, or when a changed
     * route has connectionState 2.
     */
    private class CastRouteCallback : MediaRouter.Callback() {
        override fun onRouteChanged(router: MediaRouter, route: MediaRouter.RouteInfo?) {
            if (route?.connectionState == 2) {
                val namespace = route.id
                CastSessionManager.setNamespace(namespace)
            }
        }

        override fun onRouteSelected(router: MediaRouter, route: MediaRouter.RouteInfo?) {
            route?.let {
                val namespace = it.id
                CastSessionManager.setNamespace(namespace)
            }
        }
    }

    companion object {
        /**
         * Bottom offset used when the mini player hides.
         */
        private const val defaultOffset = 0

        /**
         * The keys must match those read in onCreate; a null genre or categoryName is read back
         * there as "".
         */
        fun newInstance(category: SearchConfigCategory?, genre: String?, categoryName: String?, menuSize: Int): SearchResultFragment {
            val fragment = SearchResultFragment()
            val args = Bundle()
            args.putSerializable("searchCategory", category)
            args.putString("genre", genre)
            args.putString("category", categoryName)
            args.putInt("menuSize", menuSize)
            fragment.setArguments(args)
            return fragment
        }
    }
}
