package com.braveno.blimcore.data.parsers;

import androidx.fragment.app.d_2;

import com.braveno.blimcore.data.models.hub.HomeWidgetJson;

public class HomeWidgetParser {
	/**
	 * The whole string is passed on; no "data" field is extracted here.
	 */
	public static HomeWidgetJson parseHomeWidget(String json) {
        return (HomeWidgetJson) d_2.a(json, HomeWidgetJson.class);
	}
}
