/*
 * Unwraps the "data" field of a response envelope into a Page with Gson.
 */
package com.braveno.blimcore.data.parsers;

import com.google.gson.Gson;

import com.braveno.blimcore.data.models.page.Page;

import org.json.JSONException;
import org.json.JSONObject;

public class PageParser {
    public static Page parse(String result) throws JSONException {
        JSONObject json = new JSONObject(result);
        return new Gson().fromJson(json.getString("data"), Page.class);
    }
}
