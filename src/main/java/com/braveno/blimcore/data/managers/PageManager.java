/*
 * Fetches a page by id through Manager.makeCall, parses it, and attaches ads parsed from the same
 * response body. The caller gets the combined Page, or a BlimError for network, HTTP or JSON
 * failures.
 */
package com.braveno.blimcore.data.managers;

import com.braveno.blimcore.data.models.error.BlimError;
import com.braveno.blimcore.data.models.page.Page;
import com.braveno.blimcore.data.parsers.AdsParser;
import com.braveno.blimcore.data.parsers.PageParser;
import com.braveno.blimcore.network.RequestBuilder;

import org.json.JSONException;

public class PageManager extends Manager {
    public interface PageCallback {
        void onSuccess(Page config);
        void onFailure(BlimError error);
    }

    public void getPage(String pageId, boolean minimal, PageCallback pageCallback) {
        // The minimal flag is only forwarded to getPageRequest; it makes no difference to how the
        // response is handled here.
        makeCall(new RequestBuilder().getPageRequest(pageId, minimal), new InternalCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    Page page = PageParser.parse(response);
                    // Ads are read from the same raw JSON as the page, so both come from one
                    // response.
                    page.setAds(AdsParser.Companion.parseFromJson(response));
                    pageCallback.onSuccess(page);
                } catch (JSONException e) {
                    // Only the JSONException message is kept; no HTTP response is attached,
                    // because the request itself succeeded.
                    pageCallback.onFailure(new BlimError(null, null, e.getMessage()));
                }
            }

            @Override
            public void onFailure(BlimError error) {
                pageCallback.onFailure(error);
            }
        });
    }
}
