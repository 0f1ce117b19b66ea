/*
 * Unwraps the "data" field of a response envelope into a Rating; UserManager.retrieveAssetRating
 * uses it.
 */
package com.braveno.blimcore.data.parsers;

import com.google.gson.Gson;

import com.braveno.blimcore.data.models.rating.Rating;

import org.json.JSONException;
import org.json.JSONObject;

public class RatingParser {
    public static Rating parse(String result) throws JSONException {
        JSONObject json = new JSONObject(result);
        return new Gson().fromJson(json.getString("data"), Rating.class);
    }
}
