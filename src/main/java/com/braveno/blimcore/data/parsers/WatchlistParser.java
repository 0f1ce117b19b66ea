/*
 * Maps a whole watchlist response to a Collection with Gson, with no envelope unwrapping.
 */
package com.braveno.blimcore.data.parsers;

import com.google.gson.Gson;

import com.braveno.blimcore.data.models.page.Collection;

public class WatchlistParser {
	public static Collection parse(String result) {
		Collection collection = (Collection) new Gson().fromJson(result, Collection.class);
		return collection;
	}
}
