/*
 * Exposes the search configuration and three search variants, each building a request through
 * RequestBuilder and passing the parsed reply to a callback. search parses the reply as a hub,
 * searchV1 as a search collection, and searchV2 parses the same reply twice, once for the
 * collection and once for ads, and combines the two. Only getSearchConfig catches JSONException;
 * the search methods hand parser results straight to onSuccess.
 */
package com.braveno.blimcore.data.managers;

import com.braveno.blimcore.data.models.ads.Ads;
import com.braveno.blimcore.data.models.error.BlimError;
import com.braveno.blimcore.data.models.hub.HubJson;
import com.braveno.blimcore.data.models.search.SearchCollection;
import com.braveno.blimcore.data.models.search.SearchConfig;
import com.braveno.blimcore.data.models.search.SearchResult;
import com.braveno.blimcore.data.parsers.AdsParser;
import com.braveno.blimcore.data.parsers.CollectionParser;
import com.braveno.blimcore.data.parsers.HubParser;
import com.braveno.blimcore.data.parsers.SearchConfigParser;
import com.braveno.blimcore.network.RequestBuilder;

import okhttp3.Request;

import org.json.JSONException;

public class SearchManager extends Manager {
    public void getSearchConfig(final SearchConfigCallback callback) {
        final Request request = new RequestBuilder().getSearchConfigRequest();
        makeCall(request, new InternalCallback() {
            @Override
            public void onFailure(BlimError blimError) {
                callback.onFailure(blimError);
            }

            @Override
            public void onSuccess(String stringResponse) {
                try {
                    SearchConfig searchConfig = SearchConfigParser.parseSearchConfig(stringResponse);
                    callback.onSuccess(searchConfig);
                } catch (JSONException e) {
                    // The exception message is dropped and this fixed text is reported instead, so
                    // the caller cannot see what made the config fail to parse.
                    callback.onFailure(new BlimError(null, null, "SearchConfig parser failure."));
                }
            }
        });
    }

    /**
     * Builds the request without a filter and parses the reply with HubParser, so results arrive
     * in the hub layout rather than as a SearchCollection.
     */
    public void search(String term, String classification, int limit, int offset, final SearchCallback callback) {

        final Request request = new RequestBuilder().getSearchRequest(term, classification, limit, offset);

        makeCall(request, new InternalCallback() {
            @Override
            public void onFailure(BlimError blimError) {
                callback.onFailure(blimError);
            }

            @Override
            public void onSuccess(String stringResponse) {
                HubJson hubJson = HubParser.parseHub(stringResponse);
                callback.onSuccess(hubJson);
            }
        });
    }

    /**
     * Builds the same request as searchV2 from the same arguments; the only difference is that the
     * reply is parsed into a SearchCollection alone, without ads.
     */
    public void searchV1(String term, String classification, String filter, int limit, int offset, final SearchCallbackV1 callback) {
        final Request request = new RequestBuilder().getSearchRequestV2(term, classification, filter, limit, offset);

        makeCall(request, new InternalCallback() {
            @Override
            public void onFailure(BlimError blimError) {
                callback.onFailure(blimError);
            }

            @Override
            public void onSuccess(String stringResponse) {
                SearchCollection searchCollection = CollectionParser.parseSearch(stringResponse);
                callback.onSuccess(searchCollection);
            }
        });
    }

    public void searchV2(String term, String classification, String filter, int limit, int offset, final SearchCallbackV2 callback) {
        final Request request = new RequestBuilder().getSearchRequestV2(term, classification, filter, limit, offset);

        makeCall(request, new InternalCallback() {
            @Override
            public void onFailure(BlimError blimError) {
                callback.onFailure(blimError);
            }

            @Override
            public void onSuccess(String stringResponse) {
                SearchCollection searchCollection = CollectionParser.parseSearch(stringResponse);
                // Ads are read from the same response string as the collection, so a single
                // request fills both parts of the SearchResult.
                Ads ads = AdsParser.Companion.parseFromJson(stringResponse);
                callback.onSuccess(new SearchResult(searchCollection, ads));
            }
        });
    }


    public interface SearchCallback {
        void onFailure(BlimError blimError);

        void onSuccess(HubJson hubJson);
    }

    public interface SearchCallbackV1 {
        void onFailure(BlimError blimError);

        void onSuccess(SearchCollection searchCollection);
    }

    public interface SearchCallbackV2 {
        void onFailure(BlimError blimError);

        void onSuccess(SearchResult searchResult);
    }

    public interface SearchConfigCallback {
        void onFailure(BlimError blimError);

        void onSuccess(SearchConfig searchConfig);
    }
}
