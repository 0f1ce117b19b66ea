/*
 * Maps EPG responses with Gson after unwrapping "data". The methods are instance methods, so a
 * caller needs an EpgParser object.
 */
package com.braveno.blimcore.data.parsers;

import com.google.gson.Gson;

import com.braveno.blimcore.data.models.epg.Channel;
import com.braveno.blimcore.data.models.epg.Epg;
import com.braveno.blimcore.data.models.epg.Listing;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class EpgParser {
    /**
     * getJSONObject throws JSONException when "data" is missing or is not an object.
     */
    public Channel parseChannel(String json) throws JSONException {
        JSONObject jsonObj = new JSONObject(json);
        return new Gson().fromJson(String.valueOf(jsonObj.getJSONObject("data")), Channel.class);
    }

    public Listing parseListing(String json) throws JSONException {
        JSONObject jsonObj = new JSONObject(json);
        return new Gson().fromJson(String.valueOf(jsonObj.getJSONObject("data")), Listing.class);
    }

    /**
     * Here "data" must be an array of channels.
     */
    public Epg parseEpg(String json) throws JSONException {
        JSONObject jsonObj = new JSONObject(json);
        Channel[] channel = new Gson().fromJson(String.valueOf(jsonObj.getJSONArray("data")), Channel[].class);
        // Copying into an ArrayList gives a resizable list, unlike the fixed-size view from
        // Arrays.asList.
        ArrayList<Channel> channelsList = new ArrayList<>(Arrays.asList(channel));
        // The channel list is the first Epg argument; the second is passed as null.
        return new Epg(channelsList, null);
    }
}
