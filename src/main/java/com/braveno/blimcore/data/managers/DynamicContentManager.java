/*
 * Fetches recommendation-style asset lists and shapes them into widgets or collections. Each
 * method builds a request with RequestBuilder and sends it through the inherited makeCall. The
 * first-generation methods parse with DynamicContentParser and then stamp a fixed id, entity and
 * title onto the resulting Widget. The V2 methods use DynamicContentParserV2, whose Collection is
 * either wrapped into a Widget or passed on as is. Parse errors and a null V2 result become a
 * BlimError, and transport failures are forwarded unchanged.
 */
package com.braveno.blimcore.data.managers;

import com.braveno.blimcore.data.models.error.BlimError;
import com.braveno.blimcore.data.models.page.Collection;
import com.braveno.blimcore.data.models.page.Widget;
import com.braveno.blimcore.data.parsers.DynamicContentParser;
import com.braveno.blimcore.data.parsers.DynamicContentParserV2;
import com.braveno.blimcore.network.RequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Request;

public class DynamicContentManager extends Manager {

    /**
     * Receives the Widget built by every method here except retrieveBecauseYouWatchedAssetsV2,
     * including the Widget that retrieveRecommendedAssetsV2 builds.
     */
    public interface DynamicContentCallback {
        void onSuccess(Widget widget);

        void onFailure(BlimError error);
    }

    /**
     * Used only by retrieveBecauseYouWatchedAssetsV2, which hands over the parsed Collection
     * without wrapping it.
     */
    public interface DynamicContentCallbackV2 {
        void onSuccess(Collection collection);

        void onFailure(BlimError error);
    }

    /**
     * Every Widget built here gets one of these entity strings and one of these titles. Both
     * widget ids are 0, so the entity, not the id, is what tells the widgets apart.
     */
    private static final String WIDGET_RECOMMENDED_ASSETS_ENTITY = "recommendationWidget";
    private static final int WIDGET_RECOMMENDED_ASSETS_ID = 0;
    private static final String WIDGET_RECOMMENDED_ASSETS_TITLE = "RECOMENDADO PARA TI";
    private static final String WIDGET_VIEWED_ASSETS_ENTITY = "resumePlayWidget";
    private static final int WIDGET_VIEWED_ASSETS_ID = 0;
    private static final String WIDGET_VIEWED_ASSETS_TITLE = "CONTINUAR VIENDO";
    private static final String WIDGET_BECAUSE_WATCHED_ASSETS_ENTITY = "becauseWatchedWidget";

    public void retrieveRecommendedAssets(Integer assetId, final DynamicContentCallback dynamicContentCallback) {
        Request request = new RequestBuilder().getRecommendedAssetsRequest(assetId);

        makeCall(request, new InternalCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    Widget widget = DynamicContentParser.parse(response);
                    // Any id, entity or title the parser produced is replaced by these fixed
                    // constants.
                    widget.setId(WIDGET_RECOMMENDED_ASSETS_ID);
                    widget.setEntity(WIDGET_RECOMMENDED_ASSETS_ENTITY);
                    widget.setTitle(WIDGET_RECOMMENDED_ASSETS_TITLE);

                    dynamicContentCallback.onSuccess(widget);
                } catch (JSONException e) {
                    e.printStackTrace();
                    dynamicContentCallback.onFailure(new BlimError(null, null, e.getMessage()));
                }
            }

            @Override
            public void onFailure(BlimError error) {
                dynamicContentCallback.onFailure(error);
            }
        });
    }

    /**
     * Returns the same Widget type as retrieveRecommendedAssets, but builds it from a V2
     * Collection instead of parsing a Widget directly.
     */
    public void retrieveRecommendedAssetsV2(Integer assetId, final DynamicContentCallback dynamicContentCallback) {
        Request request = new RequestBuilder().getRecommendedAssetsRequestV2(assetId);
        makeCall(request, new InternalCallback() {
            @Override
            public void onSuccess(String response) {
                // The catch below takes any Exception, not only JSONException. A Collection whose
                // items are null therefore fails at the size call and still ends in onFailure
                // rather than escaping the callback.
                try {
                    Collection collection = DynamicContentParserV2.parse(response);
                    // A null Collection from the V2 parser is reported as a failure with a fixed
                    // message instead of being passed to the caller.
                    if (collection != null) {
                        Widget widget = new Widget();
                        widget.setItems(collection.getItems());
                        // The limit is the number of items received; for example, 12 items give a
                        // limit of 12.
                        widget.setLimit(collection.getItems().size());
                        widget.setId(WIDGET_RECOMMENDED_ASSETS_ID);
                        widget.setEntity(WIDGET_RECOMMENDED_ASSETS_ENTITY);
                        widget.setTitle(WIDGET_RECOMMENDED_ASSETS_TITLE);
                        dynamicContentCallback.onSuccess(widget);
                    } else {
                        dynamicContentCallback.onFailure(new BlimError(null, null, "DynamicContent parser failure."));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dynamicContentCallback.onFailure(new BlimError(null, null, e.getMessage()));
                }
            }

            @Override
            public void onFailure(BlimError error) {
                dynamicContentCallback.onFailure(error);
            }
        });
    }

    public void retrieveBecauseYouWatchedAssets(Integer assetId, final DynamicContentCallback dynamicContentCallback) {
        Request request = new RequestBuilder().getBecauseYouWatchedAssetsRequest(assetId);

        makeCall(request, new InternalCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    Widget widget = DynamicContentParser.parse(response);
                    // Reuses the recommended-assets id and title, and only the entity differs from
                    // the recommendation widget.
                    widget.setId(WIDGET_RECOMMENDED_ASSETS_ID);
                    widget.setEntity(WIDGET_BECAUSE_WATCHED_ASSETS_ENTITY);
                    widget.setTitle(WIDGET_RECOMMENDED_ASSETS_TITLE);

                    dynamicContentCallback.onSuccess(widget);
                } catch (JSONException e) {
                    e.printStackTrace();
                    dynamicContentCallback.onFailure(new BlimError(null, null, e.getMessage()));
                }
            }

            @Override
            public void onFailure(BlimError error) {
                dynamicContentCallback.onFailure(error);
            }
        });
    }

    /**
     * Takes the V2 callback, so the caller receives the Collection itself and must build any
     * Widget on its own.
     */
    public void retrieveBecauseYouWatchedAssetsV2(Integer assetId, final DynamicContentCallbackV2 dynamicContentCallback) {
        Request request = new RequestBuilder().getBecauseYouWatchedAssetsRequestV2(assetId);

        makeCall(request, new InternalCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    Collection collection = DynamicContentParserV2.parse(response);
                    if (collection != null) {
                        dynamicContentCallback.onSuccess(collection);
                    } else {
                        dynamicContentCallback.onFailure(new BlimError(null, null, "DynamicContent parser failure."));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dynamicContentCallback.onFailure(new BlimError(null, null, e.getMessage()));
                }
            }

            @Override
            public void onFailure(BlimError error) {
                dynamicContentCallback.onFailure(error);
            }
        });
    }

    public void retrieveViewedAssets(final DynamicContentCallback dynamicContentCallback) {
        Request request = new RequestBuilder().getViewedAssetsRequest();

        // This is the only call here that uses the makeCall overload with an extra int argument,
        // set to 60. The other methods use the two-argument form.
        makeCall(request, 60, new InternalCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // The list sits under a top-level "data" array and is turned back into a
                    // String because DynamicContentParser.parse takes text. A missing or non-array
                    // "data" throws JSONException, which ends in onFailure.
                    JSONObject jsonTemp = new JSONObject(response);
                    Widget widget = DynamicContentParser.parse(jsonTemp.getJSONArray("data").toString());
                    widget.setId(WIDGET_VIEWED_ASSETS_ID);
                    widget.setEntity(WIDGET_VIEWED_ASSETS_ENTITY);
                    widget.setTitle(WIDGET_VIEWED_ASSETS_TITLE);

                    dynamicContentCallback.onSuccess(widget);
                } catch (JSONException e) {
                    e.printStackTrace();
                    dynamicContentCallback.onFailure(new BlimError(null, null, e.getMessage()));
                }
            }

            @Override
            public void onFailure(BlimError error) {
                dynamicContentCallback.onFailure(error);
            }
        });
    }

    /**
     * Differs from retrieveViewedAssets only in its request and in using the two-argument
     * makeCall. The resulting Widget carries the same id, entity and title, so the widget alone
     * does not show which method produced it.
     */
    public void retrieveWatchedAssets(final DynamicContentCallback dynamicContentCallback) {
        Request request = new RequestBuilder().getWatchedAssetsRequest();

        makeCall(request, new InternalCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonTemp = new JSONObject(response);
                    Widget widget = DynamicContentParser.parse(jsonTemp.getJSONArray("data").toString());
                    widget.setId(WIDGET_VIEWED_ASSETS_ID);
                    widget.setEntity(WIDGET_VIEWED_ASSETS_ENTITY);
                    widget.setTitle(WIDGET_VIEWED_ASSETS_TITLE);

                    dynamicContentCallback.onSuccess(widget);
                } catch (JSONException e) {
                    e.printStackTrace();
                    dynamicContentCallback.onFailure(new BlimError(null, null, e.getMessage()));
                }
            }

            @Override
            public void onFailure(BlimError error) {
                dynamicContentCallback.onFailure(error);
            }
        });
    }

}
