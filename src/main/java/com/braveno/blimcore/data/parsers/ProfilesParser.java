/*
 * Parses profile-related responses with Gson. parse, parseAvatars and parseProfile read the "data"
 * field of an envelope, while parsePersonalization maps the whole string.
 */
package com.braveno.blimcore.data.parsers;


import com.google.gson.Gson;

import com.braveno.blimcore.data.models.profile.Personalization;
import com.braveno.blimcore.data.models.user.Avatars;
import com.braveno.blimcore.data.models.user.Profile;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfilesParser {
    public static List<Profile> parse(String result) throws JSONException {
        JSONObject json = new JSONObject(result);
        // The TypeToken carries the List<Profile> element type, which a plain class literal cannot
        // express because generics are erased at runtime.
        Type listType = new TypeToken<List<Profile>>() {}.getType();
        return new Gson().fromJson(json.getString("data"), listType);
    }

    /**
     * Unlike its siblings, this method takes the whole string as the Personalization, with no
     * "data" envelope.
     */
    public static Personalization parsePersonalization(String json) throws JSONException {
        return (Personalization) new Gson().fromJson(json, Personalization.class);
    }

    public static Avatars parseAvatars(String result) throws JSONException {
        JSONObject json = new JSONObject(result);
        return new Gson().fromJson(json.getString("data"), Avatars.class);
    }

    /**
     * Maps a single profile rather than a list.
     */
    public static Profile parseProfile(String result) throws JSONException {
        JSONObject json = new JSONObject(result);
        return new Gson().fromJson(json.getString("data"), Profile.class);
    }
}
