package app.search

import androidx.fragment.app.FragmentActivity
import app.callbacks2.SearchGenrePagerAdapter
import com.braveno.mobile.viewmodel.views.search.SearchConfigTabWidget

/**
 * Fills the bound tab widget: one genre-list page per search category and a tab titled with each
 * category's display name.
 */
class SearchTabSetupTask(private val widget: SearchConfigTabWidget, private val activity: FragmentActivity) : Runnable {
    override fun run() {
        val config = widget.searchConfig ?: return
        // selectedIndex carries the bottom padding and pageOffset the list height for the genre
        // lists (SearchPageViewModel sets them).
        widget.viewPager.adapter = SearchGenrePagerAdapter(activity, config, widget.selectedIndex, widget.pageOffset)
        widget.tabLayout.setupWithViewPager(widget.viewPager)
        config.categoryList.forEachIndexed { index, category ->
            widget.tabLayout.getTabAt(index)?.text = category.displayName ?: category.name
        }
    }
}
