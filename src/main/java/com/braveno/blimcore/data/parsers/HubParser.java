/*
 * Reads a hub payload with Gson. Each method parses the whole string again, and the summary and
 * asset list are taken from the resulting HubJson.
 */
package com.braveno.blimcore.data.parsers;

import com.google.gson.Gson;

import com.braveno.blimcore.data.models.asset.Asset;
import com.braveno.blimcore.data.models.hub.HubJson;
import com.braveno.blimcore.data.models.hub.Summary;

import java.util.List;

public class HubParser {
    public static HubJson parseHub(String hubJson) {
        return (HubJson) new Gson().fromJson(hubJson, HubJson.class);
    }

    /**
     * The summary sits under headers in the payload.
     */
    public static Summary parseSummary(String hubJson) {
        HubJson json = (HubJson) new Gson().fromJson(hubJson, HubJson.class);
        return json.getHeaders().getSummary();
    }

    public static List<Asset> parseAssetList(String hubJson) {
        HubJson json = (HubJson) new Gson().fromJson(hubJson, HubJson.class);
        return json.getHub();
    }
}
