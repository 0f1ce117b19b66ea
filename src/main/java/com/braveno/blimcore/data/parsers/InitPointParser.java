/*
 * Unwraps the "data" field of a response envelope into an InitPoint, which UserManager caches in
 * DataManager.
 */
package com.braveno.blimcore.data.parsers;

import com.google.gson.Gson;

import com.braveno.blimcore.data.models.mso.InitPoint;

import org.json.JSONException;
import org.json.JSONObject;

public class InitPointParser {
    public static InitPoint parse(String result) throws JSONException {
        JSONObject json = new JSONObject(result);
        return new Gson().fromJson(json.getString("data"), InitPoint.class);
    }
}
