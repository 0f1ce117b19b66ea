package com.braveno.blimcore.data.parsers;

import androidx.fragment.app.d_2;

import com.braveno.blimcore.data.models.page.Collection;

public class WatchlistParser {
	/**
	 * The whole string is passed on; no "data" field is extracted here.
	 */
	public static Collection parse(String result) {
		Collection collection = (Collection) d_2.a(result, Collection.class);
		return collection;
	}
}
