/*
 * Fetches one page of a named hub through Manager.makeCall and gives the parsed HubJson to the
 * caller, with errors passed through unchanged. Parsing happens on the OkHttp worker thread inside
 * Manager's try block.
 */
package com.braveno.blimcore.data.managers;

import com.braveno.blimcore.data.models.error.BlimError;
import com.braveno.blimcore.data.models.hub.HubJson;
import com.braveno.blimcore.data.parsers.HubParser;
import com.braveno.blimcore.network.RequestBuilder;

public class HubManager extends Manager {
    public interface HubCallback {
        void onSuccess(HubJson config);
        void onFailure(BlimError error);
    }

    /**
     * The paging values and sessionId are only forwarded to getHubDataRequest; the result arrives
     * later through hubCallback.
     */
    public void getHub(String hubName, int page, int maxResults, String nextToken, String sessionId, HubCallback hubCallback) {
        makeCall(new RequestBuilder().getHubDataRequest(hubName, page, maxResults, nextToken, sessionId), new InternalCallback() {
            @Override
            public void onSuccess(String response) {
                // An unchecked exception from the parser or from hubCallback.onSuccess is caught
                // in Manager and reported through onFailure.
                HubJson hub = HubParser.parseHub(response);
                hubCallback.onSuccess(hub);
            }

            @Override
            public void onFailure(BlimError error) {
                hubCallback.onFailure(error);
            }
        });
    }
}
