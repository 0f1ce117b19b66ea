/*
 * Unwraps the "data" field of a response envelope into a Menu with Gson.
 */
package com.braveno.blimcore.data.parsers;

import com.google.gson.Gson;

import com.braveno.blimcore.data.models.menu.Menu;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuParser {
	public static Menu parse(String result) throws JSONException {
        try {
            JSONObject json = new JSONObject(result);
            return new Gson().fromJson(json.getString("data"), Menu.class);
        } catch (JSONException e) {
            // T is inferred as RuntimeException here, so the JSONException escapes unchecked.
            // Writing "throw" in front lets the compiler see that this path never returns
            // normally.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
