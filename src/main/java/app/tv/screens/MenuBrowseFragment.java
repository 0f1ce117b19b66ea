package app.tv.screens;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.a_2;
import androidx.fragment.app.s_2;
import androidx.leanback.app.b_2;
import androidx.leanback.app.h_2;
import androidx.leanback.widget.b1;
import androidx.leanback.widget.c_2;
import androidx.leanback.widget.i0_2;
import androidx.leanback.widget.y_2;
import androidx.leanback.widget.z0_2;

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

/**
 * Browse screen whose rows are menu items; MainActivity routes keys here through onKey. Selection
 * and hub state are static, so every instance shares them and they outlive any single one.
 */
public class MenuBrowseFragment extends h_2
        implements MainActivity.KeyHandler {

    public b_2 backgroundManager;
    public c_2 rowsAdapter;
    public static Menu menu;
    public MenuSearchListener searchListener;
    public static boolean needsRefresh = false;

    public static boolean inHubMode = false; //hub mode is the state when a user has focused a row and need to navigate hub rows (filters)
    /**
     * Index of the remembered menu row. It starts at 1, the first item after the search row that
     * MenuPopulateTask puts at index 0. A value of -1 means no row is remembered, and
     * MenuPopulateTask turns it back into 1.
     */
    public static int selectedRow = 1;
    public static int selectedHubItem = 0;
    /**
     * Replaced by the "PreFetchHub" argument when one is given. The factory sets it to null before
     * rejecting an unknown row.
     */
    public static ArrayList<PreFetchHub> prefetchHubs = new ArrayList<>();

    @Override
    public void J0(Bundle savedInstanceState) {
        super.J0(savedInstanceState);

        ((MainActivity) k0()).keyHandler = this;

        // A failure here is logged and setup continues without stopping the screen.
        try {
            backgroundManager = b_2.c(k0());
            backgroundManager.a(k0().getWindow());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        h_2.r_2 mSelector = w0;
        // Every MenuItemRow gets its fragment from MenuRowFragmentFactory.
        mSelector.a.put(MenuItemRow.class,
                new MenuRowFragmentFactory(
                        k0().getApplicationContext(),
                        backgroundManager));

        // Without arguments, the list from an earlier instance stays in place.
        if (getArguments() != null) {
            prefetchHubs = (ArrayList<PreFetchHub>) getArguments().getSerializable("PreFetchHub");
        }

        r0.a();
        r0.d = false;
        K1(3);
        J0 = false;
        MenuRowPresenterSelector menuSelector = new MenuRowPresenterSelector(MenuBrowseFragment.this);
        V0 = menuSelector;
        // The selector is swapped in and y1 called only when z0 exists and does not already hold
        // this selector.
        androidx.leanback.app.o_2 rf = this.z0;
        if (rf != null) {
            if (rf.Y != menuSelector) {
                rf.Y = menuSelector;
                rf.y1();
            }
        }

        I1(x.a_2.b(k0().getApplicationContext(), R.color.tv_fastlane_background));

        p0.d(l0);
        this.rowsAdapter = new c_2(new i0_2(2));
        setAdapter(rowsAdapter);
        // The static menu is re-read on every creation. When it is null, the error fragment
        // replaces the container, and this is skipped while k0() is finishing. A refused
        // transaction is logged.
        menu = DataManager.getInstance().getMenu();
        if (menu == null) {
            if (k0() != null && !k0().isFinishing()) {
                try {
                    s_2 manager = k0().w();
                    a_2 ft = new a_2(manager);
                    ft.h(R.id.layout_fragment_container, new MenuErrorFragment(), MenuErrorFragment.class.getSimpleName());
                    ft.e();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Rows are built 500 ms later on this thread's looper. MenuPopulateTask re-checks B0()
            // before touching the fragment.
            Handler handler = new Handler();
            handler.postDelayed(new MenuPopulateTask(this), 500);
        }
    }

    @Override
    public void R0() {
        super.R0();

        // When selectedRow is 0 (the search row), nothing is restored, but the flag is still
        // cleared so a request is acted on once.
        if (MenuBrowseFragment.needsRefresh) {
            if (selectedRow != 0) {
                try {
                    z0.v1(300);
                    // In hub mode the rows are hub filters, so selectedRow, an index into the menu
                    // rows, is not reapplied.
                    if (!inHubMode) {
                        P1(selectedRow);
                    }
                    R1(false);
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

        // Clicking an item follows the same path as DPAD_RIGHT.
        z0.f0 = new androidx.leanback.app.o_2.e_2() {
            @Override
            public void a(b1.a_2 itemViewHolder, z0_2 row) {
                openRow(row);
            }
        };
    }

    /**
     * Rebuilds the menu rows from the static menu and leaves hub mode. If the menu or its items
     * are null, the adapter stays empty.
     */
    public void populateRows() {
        inHubMode = false;
        rowsAdapter.f();
        scrollRowsToStart();
        if (menu != null && menu.getItems() != null) {
            for (int i = 0; i < menu.getItems().size(); i++) {
                // This header id and title are what openRow and the factory match on later: the id
                // against PreFetchHub ids, the title against menu titles.
                y_2 header = new y_2(menu.getItems().get(i).getId(), menu.getItems().get(i).getTitle());
                MenuItemRow row = new MenuItemRow(header, menu.getItems().get(i));
                rowsAdapter.e(row);
            }

            P1(selectedRow);
        }
    }

    /**
     * Does nothing when X is null. A NullPointerException from scrolling is logged and ignored.
     */
    public void scrollRowsToStart() {
        androidx.leanback.app.o_2 rf = this.z0;
        androidx.leanback.widget.g rowsSupportFragment = rf.X;
        if (rowsSupportFragment != null) {
            rf.v1(300);
            try {
                rowsSupportFragment.scrollToPosition(0);
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }
        }
    }

    /**
     * selectedRow and selectedHubItem record the index focus is moving to, worked out from z0.a0
     * before the move. When L0 is false, arrow keys are consumed while content is busy and
     * suppressBackHandling is set.
     */
    @Override
    public boolean onKey(int keyCode, KeyEvent event) {
        // Idle content re-enables the arrow keys below.
        if (k0() != null && ((MainActivity) k0()).isContentIdle()) {
            ((MainActivity) k0()).suppressBackHandling = false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (L0) {
                    if (inHubMode) {
                        // With 5 hub rows and a0 = 4, the result 5 is capped to 4.
                        selectedHubItem = z0.a0 + 1;
                        if (selectedHubItem > rowsAdapter.d() - 1)
                            selectedHubItem = rowsAdapter.d() - 1;
                    } else {
                        selectedRow = z0.a0 + 1;
                        if (selectedRow > menu.getItems().size() - 1)
                            selectedRow = menu.getItems().size() - 1;
                    }
                } else {
                    if (!((MainActivity) k0()).isContentIdle() && ((MainActivity) k0()).suppressBackHandling) {
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (L0) {
                    if (inHubMode) {
                        selectedHubItem = z0.a0 - 1;
                        if (selectedHubItem < 0)
                            selectedHubItem = 0;
                    } else {
                        // Menu mode is not clamped here: moving up from row 0 gives -1, which
                        // means no row is remembered.
                        selectedRow = z0.a0 - 1;
                    }
                } else {
                    if (!((MainActivity) k0()).isContentIdle() && ((MainActivity) k0()).suppressBackHandling) {
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (L0) {
                    if (inHubMode) {
                        // leaving hub rows restores the main menu rows
                        selectedHubItem = 0;
                        populateRows();
                        return true;
                    }
                    // -1 is restored to row 1 by the next MenuPopulateTask run.
                    selectedRow = -1;
                } else {
                    if (!((MainActivity) k0()).isContentIdle() && ((MainActivity) k0()).suppressBackHandling) {
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:

                // The bounds check guards the cast. populateRows and openRow add only MenuItemRow
                // rows.
                if (z0.a0 >= 0 && z0.a0 < rowsAdapter.d()) {
                    MenuItemRow row = (MenuItemRow) rowsAdapter.a(z0.a0);
                    // The search row is recognised by its localized title, so the search item must
                    // keep tv_title_menu_search as its title.
                    if (RequestSigner.apiLevel > 25 && searchListener != null) {
                        if (row.menuItem.getTitle().equals(k0().getApplicationContext().getString(R.string.tv_title_menu_search)) && !searchListener.hasSearchFocus()) {
                            searchListener.showSearch();
                            return false;
                        }
                    }
                    // In hub mode, RIGHT does nothing. In menu mode it opens the row and consumes
                    // the key.
                    if (L0) {
                        if (inHubMode) {
                            return false;
                        }
                        openRow(row);
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                // The selection is reset before the key is forwarded to onBackPressed on k0().
                if (L0) {
                    if (inHubMode) {
                        selectedHubItem = 0;
                    } else {
                        selectedRow = -1;
                    }
                }
                k0().onBackPressed();
                break;
            case KeyEvent.KEYCODE_SEARCH:
                // Acts only while focus is on row 0, the search row.
                if (z0.a0 == 0) {
                    if (searchListener != null) {
                        searchListener.showSearch();
                    }
                }
                break;
        }

        return false;
    }

    /**
     * A menu row whose id matches a PreFetchHub is replaced by an "All" row plus one row per
     * genre. All of these share that id and menu item, and hub mode is entered. Any other row goes
     * to R1(false).
     */
    public final void openRow(z0_2 row) {
        int rowId = (int) row.a.a;
        if (inHubMode) {
            R1(false);
        } else {
            // Remembered so populateRows can restore it after hub mode ends.
            selectedRow = z0.a0;

            for (int i = 0; i < prefetchHubs.size(); i++) {
                PreFetchHub hub = prefetchHubs.get(i);
                if (hub != null) {
                    if (hub.getId() == rowId) {
                        rowsAdapter.f();
                        inHubMode = true;
                        Item item = null;
                        // The last match wins. With no match, item stays null and the factory
                        // rejects these rows.
                        for (Item matchItem : menu.getItems()) {
                            if (matchItem.getId() == rowId) {
                                item = matchItem;
                            }
                        }
                        z0.v1(300);
                        // The factory treats a row titled tv_title_menu_all as the unfiltered hub
                        // and any other title as a genre filter.
                        y_2 header = new y_2(rowId, z0(R.string.tv_title_menu_all));
                        MenuItemRow allRow = new MenuItemRow(header, item);
                        rowsAdapter.e(allRow);
                        for (int j = 0; j < hub.getSummary().getGenre().size(); j++) {
                            String genre = hub.getSummary().getGenre().get(j);
                            y_2 genreheader = new y_2(rowId, genre);
                            MenuItemRow genrerow = new MenuItemRow(genreheader, item);
                            rowsAdapter.e(genrerow);
                        }
                        scrollRowsToStart();
                        P1(selectedHubItem);
                        return;
                    }
                }
            }
            R1(false);
        }
    }

    /**
     * Order of checks: ghost id, then exact title match against the menu by device view, then
     * prefetched hub by id for filter rows, otherwise an exception.
     */
    public static class MenuRowFragmentFactory extends h_2.m_2 {

        public final b_2 backgroundManager;
        public final Context context;

        public MenuRowFragmentFactory(Context context, b_2 backgroundManager) {
            this.backgroundManager = backgroundManager;
            this.context = context;
        }

        @Override
        public Fragment a(Object row) {
            MenuItemRow menuItemRow = (MenuItemRow) row;
            backgroundManager.g(null);

            int menuItemId = (int) menuItemRow.a.a;
            // Checked first, so ghost rows never reach the title match below.
            if (menuItemId == context.getResources().getInteger(R.integer.ghost_item)) {
                return new PageFragment();
            }

            for (int i = 0; i < menu.getItems().size(); i++) {
                // First match wins. A filter row whose title equals a menu title is treated as
                // that menu item.
                if (menu.getItems().get(i).getTitle().equals(menuItemRow.a.b)) {

                    if (menu.getItems().get(i).getDeviceView().equals(context.getString(R.string.tv_tag_device_view_search))) {
                        return new SearchFragment();
                    } else if (menu.getItems().get(i).getDeviceView().equals(context.getString(R.string.tag_device_view_home))) {
                        return new PageFragment();
                    } else if (menu.getItems().get(i).getDeviceView().equals(context.getString(R.string.tv_tag_device_view_settings))) {
                        return new SettingsFragment2();
                    } else if (menu.getItems().get(i).getDeviceView().equals(context.getString(R.string.tag_device_view_hub))) {
                        // Prefetched assets are passed only when a PreFetchHub with the same id
                        // exists. Otherwise null is passed.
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

            int extractId = (int) menuItemRow.a.a;
            String extractGenre = menuItemRow.a.b;
            for (int i = 0; i < prefetchHubs.size(); i++) {
                PreFetchHub hub = prefetchHubs.get(i);
                if (hub != null) {
                    if (hub.getId() == extractId) {
                        if (menuItemRow.menuItem != null) {
                            // Compared ignoring case. The "All" row gets prefetched assets and no
                            // genre, and genre rows get their title as the genre.
                            if (!extractGenre.equalsIgnoreCase(context.getString(R.string.tv_title_menu_all))) {
                                return HubFragment.newInstance(menuItemRow.menuItem, menuItemRow.menuItem.getApiLink(), menuItemRow.menuItem.getTitle(), extractGenre, null);
                            } else {
                                return HubFragment.newInstance(menuItemRow.menuItem, menuItemRow.menuItem.getApiLink(), menuItemRow.menuItem.getTitle(), null, hub.getHubAssetList());
                            }
                        }
                    }
                }
            }

            // Later lookups of prefetchHubs see null.
            prefetchHubs = null;
            throw new IllegalArgumentException(String.format("Invalid row %s id=", row) + ((MenuItemRow) row).a.a);
        }
    }

    /**
     * searchListener may be null, and every use checks it.
     */
    public interface MenuSearchListener {
        boolean hasSearchFocus();

        void showSearch();
    }
}
