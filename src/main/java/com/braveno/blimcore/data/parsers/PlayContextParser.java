/*
 * Maps the object at data.playContext to a PlayContext. This is an instance method, and it throws
 * JSONException when either level is missing or not an object.
 */
package com.braveno.blimcore.data.parsers;

import com.google.gson.Gson;

import com.braveno.blimcore.data.models.play_context.PlayContext;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayContextParser {
    public PlayContext parse(String result) throws JSONException {
        JSONObject json1 = new JSONObject(result).getJSONObject("data");
        JSONObject json2 = json1.getJSONObject("playContext");

        return new Gson().fromJson(String.valueOf(json2), PlayContext.class);
    }
}
