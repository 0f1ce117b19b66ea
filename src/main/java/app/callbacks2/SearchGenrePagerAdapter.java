/*
 * Pager adapter that shows one SearchGenreListWidget page per category in the search config. Each
 * page is built fresh when the pager asks for it and removed from the container when destroyed.
 * The page count and the category for each page both come from the config's category list, so that
 * list must not shrink while the pager is showing.
 */
package app.callbacks2;

import android.view.View;
import android.view.ViewGroup;

import com.braveno.blimcore.data.models.search.SearchConfig;
import com.braveno.blimcore.data.models.search.SearchConfigCategory;
import com.braveno.mobile.viewmodel.views.search.SearchGenreListWidget;

import androidx.viewpager.widget.PagerAdapter;

public class SearchGenrePagerAdapter extends PagerAdapter {

    public androidx.fragment.app.FragmentActivity activity;
    public SearchConfig searchConfig;
    public int spanCount = 0;
    public int itemSpacing;

    public SearchGenrePagerAdapter(androidx.fragment.app.FragmentActivity activity, SearchConfig config, int spanCount, int itemSpacing) {
        this.activity = activity;
        this.searchConfig = config;
        this.spanCount = spanCount;
        this.itemSpacing = itemSpacing;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SearchGenreListWidget genreListWidget = new SearchGenreListWidget(activity);
        // The page position indexes the category list directly, and each element is cast to
        // SearchConfigCategory.
        SearchConfigCategory category = (SearchConfigCategory) searchConfig.getCategoryList().get(position);
        genreListWidget.mSearchCategory = category;
        // The constructor's spanCount is stored as the widget's scrollPadding and itemSpacing as
        // its recyclerHeight; both are assigned before buildWidget runs.
        genreListWidget.scrollPadding = spanCount;
        genreListWidget.recyclerHeight = itemSpacing;
        genreListWidget.buildWidget(activity);
        container.addView(genreListWidget);
        return genreListWidget;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Read from the config on every call, with no cached size.
        return searchConfig.getCategoryList().size();
    }
}
