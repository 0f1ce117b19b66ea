/*
 * Fetches a single asset from the network and delivers it through a callback. Each public method
 * builds an OkHttp request with RequestBuilder and passes it to the inherited makeCall. On success
 * it parses the same body twice, once into an Asset and once into its ads, and attaches the ads
 * before notifying the caller. JSON errors and transport failures both end in the caller's
 * onFailure.
 */
package com.braveno.blimcore.data.managers;

import com.braveno.blimcore.data.models.asset.Asset;
import com.braveno.blimcore.data.models.error.BlimError;
import com.braveno.blimcore.data.parsers.AdsParser;
import com.braveno.blimcore.data.parsers.AssetParser;
import com.braveno.blimcore.network.RequestBuilder;

import org.json.JSONException;

import okhttp3.Request;

public class AssetManager extends Manager {

    public interface AssetCallback {
        void onSuccess(Asset asset);

        void onFailure(BlimError error);
    }

    /**
     * Each response the inner callback sees reaches the caller as exactly one onSuccess or
     * onFailure. A JSONException is wrapped in a BlimError that carries only its message.
     */
    public void retrieveAsset(int id, final AssetCallback assetCallback) {
        Request request = new RequestBuilder().getAssetRequest(id);

        makeCall(request, new InternalCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    Asset asset = AssetParser.parseFromJson(response);
                    // The ads are read from the full response string rather than from the parsed
                    // Asset, so both parsers work on the same JSON text.
                    asset.setAds(AdsParser.Companion.parseFromJson(response));
                    assetCallback.onSuccess(asset);
                } catch (JSONException e) {
                    e.printStackTrace();
                    assetCallback.onFailure(new BlimError(null, null, e.getMessage()));
                }
            }

            @Override
            public void onFailure(BlimError error) {
                assetCallback.onFailure(error);
            }
        });
    }

    /**
     * Follows the same flow as retrieveAsset and differs only in the completion-asset request that
     * RequestBuilder builds.
     */
    public void retrieveCompletionAsset(int id, final AssetCallback assetCallback) {
        Request request = new RequestBuilder().getCompletionAssetRequest(id);

        makeCall(request, new InternalCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    Asset asset = AssetParser.parseFromJson(response);
                    asset.setAds(AdsParser.Companion.parseFromJson(response));
                    assetCallback.onSuccess(asset);
                } catch (JSONException e) {
                    e.printStackTrace();
                    assetCallback.onFailure(new BlimError(null, null, e.getMessage()));
                }
            }

            @Override
            public void onFailure(BlimError error) {
                assetCallback.onFailure(error);
            }
        });
    }
}
