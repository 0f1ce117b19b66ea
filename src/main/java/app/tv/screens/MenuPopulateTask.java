/*
 * Rebuilds the shared menu and then has the fragment render it. The new list holds a search item,
 * the DataManager items without the first EPG-tagged one, three ghost placeholders and a settings
 * item. It runs from the delayed post in MenuBrowseFragment.onCreate, and the isAdded check skips
 * all work if the fragment was removed meanwhile.
 */
package app.tv.screens;

import com.braveno.R;
import com.braveno.blimcore.data.models.menu.Item;

import java.util.ArrayList;
import java.util.List;

public class MenuPopulateTask implements Runnable {
    public final MenuBrowseFragment fragment;

    public MenuPopulateTask(MenuBrowseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.isAdded()) {
            Item searchItem = new Item();

            // Without an activity the search item keeps no title or device view, and populateRows
            // and createFragment then see those unset values.
            if (fragment.getActivity() != null) {
                searchItem.setTitle(fragment.getActivity().getApplicationContext().getString(R.string.tv_title_menu_search));
                searchItem.setDeviceView(fragment.getActivity().getApplicationContext().getString(R.string.tv_tag_device_view_search));
            }

            searchItem.setId(1001);

            ArrayList<Item> newMenu = new ArrayList<>();
            newMenu.add(searchItem);

            try {
                List<Item> allMenuItems = MenuBrowseFragment.menu.getItems();
                int epgIndex = -1;

                // Only the first EPG-tagged item is removed, and the removal changes the list that
                // menu.getItems() returned.
                for (Item item : allMenuItems) {
                    if (item.getDeviceView() != null && item.getDeviceView().equals(fragment.getString(R.string.tag_device_view_epg))) {
                        epgIndex = allMenuItems.indexOf(item);
                        break;
                    }
                }

                if (epgIndex != -1) {
                    allMenuItems.remove(epgIndex);
                }
                newMenu.addAll(allMenuItems);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            try {
                int count = 0;
                // All three ghosts share the ghost_item id, for which createFragment returns a
                // plain PageFragment.
                while (count < 3) {
                    Item ghostItem = new Item();
                    ghostItem.setTitle("");
                    ghostItem.setDeviceView("");
                    ghostItem.setId(fragment.getResources().getInteger(R.integer.ghost_item));
                    newMenu.add(ghostItem);
                    count++;
                }

                Item settingsItem = new Item();
                settingsItem.setTitle(fragment.getString(R.string.tv_title_menu_settings));
                settingsItem.setDeviceView(fragment.getString(R.string.tv_tag_device_view_settings));
                settingsItem.setId(1000);
                newMenu.add(settingsItem);

                // newMenu already holds the items through addAll, so clearing the old list does
                // not empty it.
                MenuBrowseFragment.menu.getItems().clear();
                MenuBrowseFragment.menu.setItems(newMenu);

                fragment.populateRows();
                fragment.scrollRowsToStart();
                fragment.setHeadersState(2);

                // -1, left by LEFT, BACK or moving up from row 0, falls back to 1, the first row
                // after search.
                if (MenuBrowseFragment.selectedRow == -1) {
                    MenuBrowseFragment.selectedRow = 1;
                }

                fragment.setSelectedPosition(MenuBrowseFragment.selectedRow);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
