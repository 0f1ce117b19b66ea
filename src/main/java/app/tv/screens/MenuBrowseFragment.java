/*
 * Shows a leanback browse screen whose header column comes from the menu model held by
 * DataManager, and maps each header row to a content fragment. onCreate registers
 * MenuRowFragmentFactory for MenuItemRow rows and installs MenuRowPresenterSelector for headers.
 * If there is no menu it swaps in MenuErrorFragment; otherwise it posts MenuPopulateTask, which
 * rewrites the menu and calls populateRows. MainActivity forwards keys to onKey, which tracks the
 * target row in the static selectedRow and selectedHubItem. openRow either replaces the headers
 * with an "all" row plus one row per genre of a matching prefetched hub (hub mode) or hides the
 * headers to show content. The static menu, prefetchHubs, inHubMode and selectedRow are shared
 * with the factory and MenuPopulateTask and outlive any one fragment instance.
 */
package app.tv.screens;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.RowHeaderPresenter;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.Row;

import app.tv.ui.MenuItemRow;
import com.braveno.R;
import com.braveno.blimcore.data.managers.DataManager;
import com.braveno.blimcore.data.models.menu.Item;
import com.braveno.blimcore.data.models.menu.Menu;
import com.braveno.tv.activities.MainActivity;
import com.braveno.tv.fragments.HubFragment;
import com.braveno.tv.fragments.PageFragment;
import com.braveno.tv.fragments.SearchFragment;
import com.braveno.tv.models.PreFetchHub;
import util.RequestSigner;

import java.util.ArrayList;

public class MenuBrowseFragment extends BrowseSupportFragment
        implements MainActivity.KeyHandler {

    public BackgroundManager backgroundManager;
    public ArrayObjectAdapter rowsAdapter;
    /**
     * Static so the static factory can read it; MenuPopulateTask replaces its items with a list
     * wrapped by search, ghost and settings entries.
     */
    public static Menu menu;
    public MenuSearchListener searchListener;
    /**
     * Only read and cleared in onResume; while set, the next resume restores header alignment,
     * selection and the headers transition.
     */
    public static boolean needsRefresh = false;
    public static boolean returnedToForeground = false;

    public static boolean inHubMode = false; //hub mode is the state when a user has focused a row and need to navigate hub rows (filters)
    /**
     * Adapter index of the focused main-menu row; 1 skips the search item that MenuPopulateTask
     * puts at index 0, and -1 marks no remembered row.
     */
    public static int selectedRow = 1;
    /**
     * Adapter index inside the hub rows (0 is the "all" row built by openRow); reset to 0 whenever
     * hub mode is left.
     */
    public static int selectedHubItem = 0;
    /**
     * Replaced by the "PreFetchHub" argument when one is given. The factory empties it before
     * rejecting an unknown row.
     */
    public static ArrayList<PreFetchHub> prefetchHubs = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((MainActivity) getActivity()).setKeyHandler(this);

        // A failure here is only logged and setup continues, so the factory below still receives
        // whatever backgroundManager holds.
        try {
            backgroundManager = BackgroundManager.getInstance(getActivity());
            backgroundManager.attach(getActivity().getWindow());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // From here on leanback asks the factory for a content fragment each time a MenuItemRow
        // becomes the selected row.
        BrowseSupportFragment.MainFragmentAdapterRegistry mSelector = getMainFragmentRegistry();
        mSelector.registerFragment(MenuItemRow.class,
                new MenuRowFragmentFactory(
                        getActivity().getApplicationContext(),
                        backgroundManager));

        if (getArguments() != null) {
            prefetchHubs = (ArrayList<PreFetchHub>) getArguments().getSerializable("PreFetchHub");
        }

        getProgressBarManager().hide();
        getProgressBarManager().disableProgressBar();
        // In leanback 3 is HEADERS_DISABLED; MenuPopulateTask switches to 2 (HEADERS_HIDDEN) once
        // real rows exist.
        setHeadersState(3);
        setHeadersTransitionOnBackEnabled(false);
        // The selector is set on the browse fragment and, if the headers fragment already exists,
        // directly on it too; the identity check avoids resetting a selector it already holds.
        MenuRowPresenterSelector menuSelector = new MenuRowPresenterSelector(MenuBrowseFragment.this);
        setHeaderPresenterSelector(menuSelector);
        androidx.leanback.app.HeadersSupportFragment rf = getHeadersSupportFragment();
        if (rf != null) {
            if (rf.getPresenterSelector() != menuSelector) {
                rf.setPresenterSelector(menuSelector);
            }
        }

        setBrandColor(androidx.core.content.ContextCompat.getColor(getActivity().getApplicationContext(), R.color.tv_fastlane_background));

        prepareEntranceTransition();
        // Shared header adapter: populateRows fills it with menu rows and openRow refills it with
        // hub rows, so its contents depend on inHubMode.
        this.rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter(2));
        setAdapter(rowsAdapter);
        menu = DataManager.getInstance().getMenu();
        // Without a menu the whole container is replaced by MenuErrorFragment; commit can throw
        // IllegalStateException after state is saved, which is only logged.
        if (menu == null) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                try {
                    androidx.fragment.app.FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.layout_fragment_container, new MenuErrorFragment(), MenuErrorFragment.class.getSimpleName());
                    ft.commit();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The handler uses the thread running onCreate; the task checks isAdded, so a fragment
            // removed within the 500 ms delay is left alone.
            Handler handler = new Handler();
            handler.postDelayed(new MenuPopulateTask(this), 500);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs only when needsRefresh is set; with selectedRow 0 (the search row) no repositioning
        // is done, and the flag is cleared on every path.
        if (MenuBrowseFragment.needsRefresh) {
            if (selectedRow != 0) {
                try {
                    getHeadersSupportFragment().setAlignment(300);
                    // In hub mode the adapter holds hub rows, so a main-menu index would point at
                    // the wrong row and selection is left untouched.
                    if (!inHubMode) {
                        setSelectedPosition(selectedRow);
                    }
                    startHeadersTransition(false);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    needsRefresh = false;
                }
            }
            needsRefresh = false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A click on a header does the same as DPAD_RIGHT in onKey: openRow either enters hub mode
        // or reveals the content.
        getHeadersSupportFragment().setOnHeaderClickedListener(new androidx.leanback.app.HeadersSupportFragment.OnHeaderClickedListener() {
            @Override
            public void onHeaderClicked(RowHeaderPresenter.ViewHolder itemViewHolder, Row row) {
                openRow(row);
            }
        });
    }

    /**
     * Rebuilds the main-menu rows and always leaves hub mode. Each header takes the item's id and
     * title, and createFragment later matches rows to items by that title. With no menu or items
     * the adapter stays empty and selection is not changed.
     */
    public void populateRows() {
        inHubMode = false;
        rowsAdapter.clear();
        scrollRowsToStart();
        if (menu != null && menu.getItems() != null) {
            for (int i = 0; i < menu.getItems().size(); i++) {
                HeaderItem header = new HeaderItem(menu.getItems().get(i).getId(), menu.getItems().get(i).getTitle());
                MenuItemRow row = new MenuItemRow(header, menu.getItems().get(i));
                rowsAdapter.add(row);
            }

            setSelectedPosition(selectedRow);
        }
    }

    /**
     * Scrolls the header grid, not the content rows, back to its first entry; does nothing while
     * the grid view is not yet created.
     */
    public void scrollRowsToStart() {
        androidx.leanback.app.HeadersSupportFragment rf = getHeadersSupportFragment();
        androidx.leanback.widget.VerticalGridView rowsSupportFragment = rf.getVerticalGridView();
        if (rowsSupportFragment != null) {
            rf.setAlignment(300);
            try {
                rowsSupportFragment.scrollToPosition(0);
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }
        }
    }

    /**
     * selectedRow and selectedHubItem record the index focus is moving to, worked out from getHeadersSupportFragment().getSelectedPosition()
     * before the move. When L0 is false, arrow keys are consumed while content is busy and
     * suppressBackHandling is set.
     */
    @Override
    public boolean onKey(int keyCode, KeyEvent event) {
        // Content going idle lifts the back suppression before the key is examined, so the busy
        // check below only blocks while content is still busy.
        if (getActivity() != null && ((MainActivity) getActivity()).isContentIdle()) {
            ((MainActivity) getActivity()).suppressBackHandling = false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (isShowingHeaders()) {
                    if (inHubMode) {
                        // Target is one below the current header, clamped to the last row; e.g. 10
                        // rows, current 9 gives 10, clamped to 9.
                        selectedHubItem = getHeadersSupportFragment().getSelectedPosition() + 1;
                        if (selectedHubItem > rowsAdapter.size() - 1)
                            selectedHubItem = rowsAdapter.size() - 1;
                    } else {
                        // Clamped against the menu size, which matches rowsAdapter here because
                        // populateRows built one row per item.
                        selectedRow = getHeadersSupportFragment().getSelectedPosition() + 1;
                        if (selectedRow > menu.getItems().size() - 1)
                            selectedRow = menu.getItems().size() - 1;
                    }
                } else {
                    if (!((MainActivity) getActivity()).isContentIdle() && ((MainActivity) getActivity()).suppressBackHandling) {
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (isShowingHeaders()) {
                    if (inHubMode) {
                        selectedHubItem = getHeadersSupportFragment().getSelectedPosition() - 1;
                        if (selectedHubItem < 0)
                            selectedHubItem = 0;
                    } else {
                        // Not clamped: moving up from position 0 stores -1, which MenuPopulateTask
                        // later reads as no remembered row and turns into 1.
                        selectedRow = getHeadersSupportFragment().getSelectedPosition() - 1;
                    }
                } else {
                    if (!((MainActivity) getActivity()).isContentIdle() && ((MainActivity) getActivity()).suppressBackHandling) {
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (isShowingHeaders()) {
                    if (inHubMode) {
                        // leaving hub rows restores the main menu rows
                        selectedHubItem = 0;
                        populateRows();
                        return true;
                    }
                    // -1 records that focus left the menu rows, so a later populate falls back to
                    // row 1.
                    selectedRow = -1;
                } else {
                    if (!((MainActivity) getActivity()).isContentIdle() && ((MainActivity) getActivity()).suppressBackHandling) {
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:

                // Handled whether or not headers are showing; the bounds check keeps the cast and
                // get on the adapter within range.
                if (getHeadersSupportFragment().getSelectedPosition() >= 0 && getHeadersSupportFragment().getSelectedPosition() < rowsAdapter.size()) {
                    MenuItemRow row = (MenuItemRow) rowsAdapter.get(getHeadersSupportFragment().getSelectedPosition());
                    // Only on API levels above 25 with a listener: the search row opens the search
                    // UI unless it already has focus, and false lets normal focus handling
                    // continue.
                    if (RequestSigner.apiLevel > 25 && searchListener != null) {
                        if (row.menuItem.getTitle().equals(getActivity().getApplicationContext().getString(R.string.tv_title_menu_search)) && !searchListener.hasSearchFocus()) {
                            searchListener.showSearch();
                            return false;
                        }
                    }
                    if (isShowingHeaders()) {
                        if (inHubMode) {
                            // In hub mode the key is left unconsumed so leanback moves focus into
                            // the content already made for the focused hub row.
                            return false;
                        }
                        openRow(row);
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                // Clears the remembered position for the current mode before the activity handles
                // back; the key is still reported as not consumed.
                if (isShowingHeaders()) {
                    if (inHubMode) {
                        selectedHubItem = 0;
                    } else {
                        selectedRow = -1;
                    }
                }
                getActivity().onBackPressed();
                break;
            case KeyEvent.KEYCODE_SEARCH:
                // Only acts while header 0, the search item added first by MenuPopulateTask, is
                // selected.
                if (getHeadersSupportFragment().getSelectedPosition() == 0) {
                    if (searchListener != null) {
                        searchListener.showSearch();
                    }
                }
                break;
        }

        // Every case not returning early reports the key as unconsumed, so default handling still
        // runs.
        return false;
    }

    /**
     * Header ids are menu item ids, so rowId selects both the prefetched hub and the menu item. In
     * hub mode it just hides the headers to show the chosen genre's content. Otherwise the first
     * prefetched hub with that id turns the headers into hub rows; e.g. genres [Drama, Comedy]
     * give three rows: all, Drama, Comedy. With no matching hub the headers are hidden to show the
     * item's content.
     */
    public final void openRow(Row row) {
        int rowId = (int) row.getHeaderItem().getId();
        if (inHubMode) {
            startHeadersTransition(false);
        } else {
            selectedRow = getHeadersSupportFragment().getSelectedPosition();

            for (int i = 0; i < prefetchHubs.size(); i++) {
                PreFetchHub hub = prefetchHubs.get(i);
                if (hub != null) {
                    if (hub.getId() == rowId) {
                        rowsAdapter.clear();
                        inHubMode = true;
                        Item item = null;
                        // There is no break, so if several menu items share the id the last one is
                        // used.
                        for (Item matchItem : menu.getItems()) {
                            if (matchItem.getId() == rowId) {
                                item = matchItem;
                            }
                        }
                        getHeadersSupportFragment().setAlignment(300);
                        HeaderItem header = new HeaderItem(rowId, getString(R.string.tv_title_menu_all));
                        MenuItemRow allRow = new MenuItemRow(header, item);
                        rowsAdapter.add(allRow);
                        for (int j = 0; j < hub.getSummary().getGenre().size(); j++) {
                            String genre = hub.getSummary().getGenre().get(j);
                            // Every hub row reuses rowId; the factory tells them apart by header
                            // name, "all" versus a genre.
                            HeaderItem genreheader = new HeaderItem(rowId, genre);
                            MenuItemRow genrerow = new MenuItemRow(genreheader, item);
                            rowsAdapter.add(genrerow);
                        }
                        scrollRowsToStart();
                        setSelectedPosition(selectedHubItem);
                        return;
                    }
                }
            }
            startHeadersTransition(false);
        }
    }

    /**
     * Chooses the content fragment for a header row in three stages: the ghost id gives
     * PageFragment, a menu item whose title equals the header name gives a fragment chosen by its
     * device view, and a prefetched hub with the header id gives a HubFragment for the "all" row
     * or one genre. Rows matching none of these make it throw.
     */
    public static class MenuRowFragmentFactory extends BrowseSupportFragment.FragmentFactory {

        public final BackgroundManager backgroundManager;
        public final Context context;

        public MenuRowFragmentFactory(Context context, BackgroundManager backgroundManager) {
            this.backgroundManager = backgroundManager;
            this.context = context;
        }

        @Override
        public Fragment createFragment(Object row) {
            MenuItemRow menuItemRow = (MenuItemRow) row;
            // Each new content fragment starts from a cleared background.
            backgroundManager.setDrawable(null);

            int menuItemId = (int) menuItemRow.getHeaderItem().getId();
            if (menuItemId == context.getResources().getInteger(R.integer.ghost_item)) {
                return new PageFragment();
            }

            for (int i = 0; i < menu.getItems().size(); i++) {
                // Matching is by title, so a genre row whose name equals a menu title resolves
                // here rather than in the hub stage below, and an item with an unrecognised device
                // view falls through to it.
                if (menu.getItems().get(i).getTitle().equals(menuItemRow.getHeaderItem().getName())) {

                    if (menu.getItems().get(i).getDeviceView().equals(context.getString(R.string.tv_tag_device_view_search))) {
                        return new SearchFragment();
                    } else if (menu.getItems().get(i).getDeviceView().equals(context.getString(R.string.tag_device_view_home))) {
                        return new PageFragment();
                    } else if (menu.getItems().get(i).getDeviceView().equals(context.getString(R.string.tv_tag_device_view_settings))) {
                        return new SettingsFragment2();
                    } else if (menu.getItems().get(i).getDeviceView().equals(context.getString(R.string.tag_device_view_hub))) {
                        // A prefetched hub with the same id lends its asset list; otherwise
                        // HubFragment gets null assets and no genre.
                        if (prefetchHubs != null && prefetchHubs.size() > 0) {
                            for (int j = 0; j < prefetchHubs.size(); j++) {
                                if (prefetchHubs.get(j) != null && prefetchHubs.get(j).getId() == menu.getItems().get(i).getId()) {
                                    return HubFragment.newInstance(menu.getItems().get(i), menu.getItems().get(i).getApiLink(), menu.getItems().get(i).getTitle(), null, prefetchHubs.get(j).getHubAssetList());
                                }
                            }

                            return HubFragment.newInstance(menu.getItems().get(i), menu.getItems().get(i).getApiLink(), menu.getItems().get(i).getTitle(), null, null);
                        }

                        return HubFragment.newInstance(menu.getItems().get(i), menu.getItems().get(i).getApiLink(), menu.getItems().get(i).getTitle(), null, null);
                    }
                }
            }

            int extractId = (int) menuItemRow.getHeaderItem().getId();
            String extractGenre = menuItemRow.getHeaderItem().getName();
            for (int i = 0; i < prefetchHubs.size(); i++) {
                PreFetchHub hub = prefetchHubs.get(i);
                if (hub != null) {
                    if (hub.getId() == extractId) {
                        if (menuItemRow.menuItem != null) {
                            // Genre rows pass their genre name as the filter and no assets; the
                            // "all" row (compared ignoring case) passes the hub's prefetched
                            // assets and no genre.
                            if (!extractGenre.equalsIgnoreCase(context.getString(R.string.tv_title_menu_all))) {
                                return HubFragment.newInstance(menuItemRow.menuItem, menuItemRow.menuItem.getApiLink(), menuItemRow.menuItem.getTitle(), extractGenre, null);
                            } else {
                                return HubFragment.newInstance(menuItemRow.menuItem, menuItemRow.menuItem.getApiLink(), menuItemRow.menuItem.getTitle(), null, hub.getHubAssetList());
                            }
                        }
                    }
                }
            }

            // Later lookups of prefetchHubs see an empty list.
            prefetchHubs = new ArrayList<>();
            // The id is appended after the formatted text, e.g. "Invalid row <row> id=42".
            throw new IllegalArgumentException(String.format("Invalid row %s id=", row) + ((MenuItemRow) row).getHeaderItem().getId());
        }
    }

    /**
     * Used by onKey: hasSearchFocus gates DPAD_RIGHT on the search row, and showSearch is called
     * from DPAD_RIGHT and KEYCODE_SEARCH.
     */
    public interface MenuSearchListener {
        boolean hasSearchFocus();

        void showSearch();
    }
}
