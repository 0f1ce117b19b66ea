/*
 * Maps an Asset with Gson, either from the "data" field of a response envelope or from a single
 * bare object, as used by DynamicContentParser.
 */
package com.braveno.blimcore.data.parsers;


import com.google.gson.Gson;

import com.braveno.blimcore.data.models.asset.Asset;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetParser {
    /**
     * getString throws JSONException when "data" is missing.
     */
    public static Asset parseFromJson(String result) throws JSONException {
        JSONObject json = new JSONObject(result);
        return new Gson().fromJson(json.getString("data"), Asset.class);
    }

    public static Asset parseFromWidget(String widgetJson) {
        return (Asset) new Gson().fromJson(widgetJson, Asset.class);
    }
}
