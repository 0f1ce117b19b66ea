/*
 * Fetches a home widget for a placement, page by page, through Manager.makeCall, and hands the
 * parsed HomeWidgetJson to the caller. Network and HTTP errors pass straight through. An unchecked
 * exception thrown while parsing is caught by Manager and comes back as a BlimError.
 */
package com.braveno.blimcore.data.managers;

import com.braveno.blimcore.data.models.error.BlimError;
import com.braveno.blimcore.data.models.hub.HomeWidgetJson;
import com.braveno.blimcore.data.parsers.HomeWidgetParser;
import com.braveno.blimcore.network.RequestBuilder;

public class HomeWidgetManager extends Manager {
    public interface HomeWidgetCallback {
        void onSuccess(HomeWidgetJson homeWidget);
        void onFailure(BlimError error);
    }

    /**
     * The page, maxResults and nextToken values go unchanged into the request; this method does no
     * paging of its own.
     */
    public void getHomeWidget(String placement, int page, int maxResults, String nextToken, HomeWidgetCallback homeWidgetCallback) {
        makeCall(new RequestBuilder().getHomeWidgetDataRequest(placement, page, maxResults, nextToken), new InternalCallback() {
            @Override
            public void onSuccess(String response) {
                // This runs inside Manager's response try block, so a runtime exception here,
                // including one from the caller's onSuccess, ends up in
                // homeWidgetCallback.onFailure.
                HomeWidgetJson homeWidget = HomeWidgetParser.parseHomeWidget(response);
                homeWidgetCallback.onSuccess(homeWidget);
            }

            @Override
            public void onFailure(BlimError error) {
                homeWidgetCallback.onFailure(error);
            }
        });
    }
}
