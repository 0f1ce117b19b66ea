/*
 * Builds a genre list for one search category and opens a search result fragment when a genre is
 * picked. Callers set mSearchCategory, genre, scrollPadding and recyclerHeight, then call
 * buildWidget. buildWidget binds the views, installs the adapter and defers layout work with a
 * post. That posted step adds 72dp of bottom padding while the cast mini player is visible.
 * onDestroy detaches only the visibility listener this widget installed, so a listener set later
 * by another view survives.
 */
package com.braveno.mobile.viewmodel.views.search

import app.callbacks2.SearchGenreAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.braveno.R
import com.braveno.blimcore.data.models.search.SearchConfigCategory
import com.braveno.mobile.fragments.BlimCastMiniPlayerFragment
import com.braveno.mobile.fragments.SearchResultFragment
import com.braveno.mobile.views.WrapContentLinearLayoutManager
import rx.subscriptions.CompositeSubscription
import app.ui.lifecycle.ItemBinder
import utils.DimensionUtils

@SuppressLint("ViewConstructor")
class SearchGenreListWidget(context: Context) : LinearLayout(context), ItemBinder {

    @BindView(R.id.recycler_search_category_recycler_view)
    lateinit var recyclerView: RecyclerView

    @BindView(R.id.recycler_search_category_recycler_view_container)
    lateinit var container: LinearLayout

    /**
     * Must be assigned before buildWidget; if it is unset, reading it throws inside the try, and
     * the recycler ends up with no adapter.
     */
    lateinit var mSearchCategory: SearchConfigCategory
    var genre: String = ""
    /**
     * Base bottom padding of the recycler; it is also passed to each SearchResultFragment this
     * widget opens.
     */
    @JvmField
    var scrollPadding = 0
    /**
     * When positive, the recycler is resized to full screen width by this height in pixels once
     * the posted step runs; zero keeps the inflated size.
     */
    @JvmField
    var recyclerHeight = 0

    private val subscriptions = CompositeSubscription()
    /**
     * Remembered together with the listener so that onDestroy can check whether the fragment still
     * holds this widget's listener.
     */
    private var miniPlayer: BlimCastMiniPlayerFragment? = null
    private var miniPlayerListener: BlimCastMiniPlayerFragment.VisibilityListener? = null

    init {
        inflate(context, R.layout.fragment_search_config_list, this)
    }

    /**
     * ItemBinder implementation
     */
    override fun bind(model: Any?) {}
    override fun release() {}
    override fun onDestroy() {
        subscriptions.unsubscribe()
        miniPlayer?.let {
            // Identity check, so a listener installed by some other view after this one is left in
            // place.
            if (it.visibilityListener === miniPlayerListener) {
                // A no-op listener replaces this widget's own, so the fragment stops resizing a
                // destroyed view.
                it.visibilityListener = object : BlimCastMiniPlayerFragment.VisibilityListener {
                    override fun onVisibilityChanged(isVisible: Boolean) {}
                }
            }
        }
        miniPlayer = null
        miniPlayerListener = null
    }

    fun buildWidget(activity: FragmentActivity): SearchGenreListWidget {
        try {
            ButterKnife.bind(this, this)
            // Runs after the current message queue work, so the view is laid out and the fragment
            // manager can find the mini player fragment by its tag.
            container.post {
                if (recyclerHeight > 0) {
                    recyclerView.layoutParams = LayoutParams(resources.displayMetrics.widthPixels, recyclerHeight)
                }
                // Resets to the base padding first, so the recycler has sensible padding even when
                // no mini player fragment exists.
                setScrollViewPadding(0)
                try {
                    (activity.supportFragmentManager
                        .findFragmentByTag(activity.getString(R.string.tag_cast_mini_player)) as? BlimCastMiniPlayerFragment)?.apply {
                        this.visibilityListener = object : BlimCastMiniPlayerFragment.VisibilityListener {
                            override fun onVisibilityChanged(isVisible: Boolean) {
                                // For example, with scrollPadding 16px and a density of 2, a
                                // visible player gives 16 + 144 = 160px of bottom padding.
                                setScrollViewPadding(if (isVisible) DimensionUtils.dpToPx(72) else 0)
                            }

                        }
                        this@SearchGenreListWidget.miniPlayer = this
                        this@SearchGenreListWidget.miniPlayerListener = this.visibilityListener

                        // Sets the padding to match the player's state at set-up time, without
                        // waiting for a visibility change.
                        setScrollViewPadding(
                            if (isPlayerVisible()) DimensionUtils.dpToPx(72) else 0
                        )
                    }
                } catch (e: java.lang.Exception) {
                }
            }
            val adapter = SearchGenreAdapter(context, mSearchCategory, genre)
            adapter.genreSelectListener = { selectedCategory, genre, category ->
                activity.supportFragmentManager.beginTransaction().apply {
                    // Pops any earlier result entry and everything above it, so repeated genre
                    // picks replace the results instead of stacking them.
                    activity.supportFragmentManager
                        .popBackStackImmediate("SearchResultFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    setCustomAnimations(
                        R.anim.slide_in_from_right,
                        R.anim.slide_null,
                        R.anim.slide_null,
                        R.anim.slide_out_to_right
                    )
                    // Passes scrollPadding so the result screen uses the same bottom inset as this
                    // list.
                    add(R.id.fragment_main_container, SearchResultFragment.newInstance(selectedCategory, genre, category, scrollPadding), "SearchResultFragment")
                    addToBackStack("SearchResultFragment")
                    commit()
                }
            }
            // Uses the application context, so the layout manager holds no reference to the
            // activity.
            recyclerView.layoutManager = WrapContentLinearLayoutManager(context?.applicationContext)
            recyclerView.setHasFixedSize(false)
            recyclerView.adapter = adapter
        } catch (e: Exception) {
        }
        // Returns the widget so the caller can build it and add it in one expression.
        return this
    }

    private fun setScrollViewPadding(offset: Int) {
        recyclerView.setPadding(0, 0, 0, scrollPadding + offset)
    }
}
