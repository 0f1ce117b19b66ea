/*
 * Maps a whole home-widget response to HomeWidgetJson with Gson.
 */
package com.braveno.blimcore.data.parsers;

import com.google.gson.Gson;

import com.braveno.blimcore.data.models.hub.HomeWidgetJson;

public class HomeWidgetParser {
	public static HomeWidgetJson parseHomeWidget(String json) {
        return (HomeWidgetJson) new Gson().fromJson(json, HomeWidgetJson.class);
	}
}
