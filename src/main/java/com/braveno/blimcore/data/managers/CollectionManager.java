/*
 * Loads one page of a collection and reports the parsed Collection or a BlimError through a
 * callback. The request is built from a collection id, a start position and a maximum item count.
 */
package com.braveno.blimcore.data.managers;

import com.braveno.blimcore.data.models.error.BlimError;
import com.braveno.blimcore.data.models.page.Collection;
import com.braveno.blimcore.data.parsers.CollectionParser;
import com.braveno.blimcore.network.RequestBuilder;

import org.json.JSONException;

import okhttp3.Request;

public class CollectionManager extends Manager {

    public interface CollectionCallback {
        void onSuccess(Collection collection);

        void onFailure(BlimError error);
    }

    /**
     * position and maxItems are forwarded to RequestBuilder without checks. A JSONException from
     * CollectionParser becomes a BlimError with only the message, and unlike the other managers
     * here it prints no stack trace.
     */
    public void getCollection(String collectionId, int position, int maxItems, final CollectionCallback collectionCallback) {
        Request request = new RequestBuilder().getCollectionDataRequest(collectionId, position, maxItems);

        makeCall(request, new InternalCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    Collection collection = CollectionParser.parse(response);
                    collectionCallback.onSuccess(collection);
                } catch (JSONException e) {
                    collectionCallback.onFailure(new BlimError(null, null, e.getMessage()));
                }
            }

            @Override
            public void onFailure(BlimError error) {
                collectionCallback.onFailure(error);
            }
        });
    }

}
