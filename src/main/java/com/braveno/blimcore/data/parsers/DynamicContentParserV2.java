/*
 * Maps a whole string to a Collection with Gson. Any parse exception is swallowed and null is
 * returned, so callers must check for null.
 */
package com.braveno.blimcore.data.parsers;

import com.google.gson.Gson;

import com.braveno.blimcore.data.models.page.Collection;

public class DynamicContentParserV2 {
    public static Collection parse(String widgetJson) {
        try {
            return new Gson().fromJson(widgetJson, Collection.class);
        } catch (Exception e) {
            return null;
        }
    }
}
