/*
 * Receives the result of fetching all watchlist items for the main activity. On success it logs a
 * success analytics event, stores the collection in the static
 * WatchlistManager.watchlistCollection for other screens, and selects the settings menu item if
 * the pending deep link is of the watchlist type. A failure only logs a failure event, and
 * completion does nothing.
 */
package com.braveno.mobile.activities;

import com.braveno.R;
import com.braveno.blimcore.analytics.BlimAnalytics;
import com.braveno.blimcore.analytics.SDKFeature;
import com.braveno.blimcore.data.models.page.Collection;
import com.braveno.common.utils.DeepLinkManager;
import com.braveno.common.utils.WatchlistManager;

import java.util.HashMap;


import rx.Observer;

public class WatchlistFetchObserver implements Observer {

    public final MainActivity.StartupCallback host;

    public WatchlistFetchObserver(MainActivity.StartupCallback host) {
        this.host = host;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // The event map is copied into a HashMap because the singleton map cannot be modified.
        HashMap<String, Object> eventParams = new HashMap<>(java.util.Collections.singletonMap("eventName", "getAllWatchlistItemsFail"));
        BlimAnalytics.INSTANCE.fireEvent(SDKFeature.CustomEvent, eventParams, "Settings Screen");
    }

    @Override
    public void onNext(Object o) {
        // The emitted item must be a page Collection; anything else throws ClassCastException
        // here.
        Collection collection = (Collection) o;

        HashMap<String, Object> eventParams = new HashMap<>(java.util.Collections.singletonMap("eventName", "getAllWatchlistItemsSuccess"));
        BlimAnalytics.INSTANCE.fireEvent(SDKFeature.CustomEvent, eventParams, "Settings Screen");

        WatchlistManager.watchlistCollection = collection;

        // A watchlist deep link is handled by opening the settings tab, looked up by its localized
        // title.
        if (DeepLinkManager.currentType == DeepLinkManager.DeepLinkType.WATCHLIST) {
            host.mainActivity.selectMenuItemByDeviceView(host.mainActivity.getString(R.string.title_bottom_menu_settings_v2));
        }
    }
}
