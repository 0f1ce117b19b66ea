/*
 * Maps collections with Gson: parse reads the "data" field of an envelope, while parseSearch maps
 * the whole string with no unwrapping.
 */
package com.braveno.blimcore.data.parsers;


import com.google.gson.Gson;

import com.braveno.blimcore.data.models.page.Collection;
import com.braveno.blimcore.data.models.search.SearchCollection;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionParser {
    public static Collection parse(String result) throws JSONException {
        JSONObject json = new JSONObject(result);
        return new Gson().fromJson(json.getString("data"), Collection.class);
    }

    /**
     * The search response is expected without the "data" envelope.
     */
    public static SearchCollection parseSearch(String result) {
        return (SearchCollection) new Gson().fromJson(result, SearchCollection.class);
    }
}
