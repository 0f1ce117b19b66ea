/*
 * Turns an API response into MSOs: the top-level "data" member is read as JSON text and handed to
 * Gson as a List<Mso>.
 */
package com.braveno.blimcore.data.parsers;

import com.google.gson.Gson;

import com.braveno.blimcore.data.models.mso.Mso;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MsoParser {
    /**
     * Parses every MSO under "data"; MsoManager keeps the ones allowed on Android.
     */
    public static List<Mso> parse(String result) throws JSONException {
        JSONObject json = new JSONObject(result);
        Type listType = new TypeToken<List<Mso>>() {}.getType();
        // A missing "data" member throws JSONException rather than returning an empty list.
        return new Gson().fromJson(json.getString("data"), listType);
    }
}
