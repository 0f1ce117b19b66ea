/*
 * Unwraps the "data" field of an envelope into a list of Subscription. A TypeToken supplies the
 * generic list type that erasure would otherwise lose.
 */
package com.braveno.blimcore.data.parsers;

import com.google.gson.Gson;

import com.braveno.blimcore.data.models.subscription.Subscription;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionsParser {
    public static List<Subscription> parse(String result) throws JSONException {
        JSONObject json = new JSONObject(result);
        Type listType = new TypeToken<List<Subscription>>() {}.getType();
        return new Gson().fromJson(json.getString("data"), listType);
    }
}
