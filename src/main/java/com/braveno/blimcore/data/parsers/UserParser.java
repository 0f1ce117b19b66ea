/*
 * Unwraps the "data" field of a response envelope into a User. A JSONException still reaches the
 * caller even though the signature does not declare it, which is why UserManager's callbacks catch
 * Exception and filter for JSONException.
 */
package com.braveno.blimcore.data.parsers;

import com.google.gson.Gson;

import com.braveno.blimcore.data.models.user.User;

import org.json.JSONException;
import org.json.JSONObject;

public class UserParser {
    public static User parse(String result) {
        try {
            JSONObject json = new JSONObject(result);
            return new Gson().fromJson(json.getString("data"), User.class);
        } catch (JSONException e) {
            // T is inferred as RuntimeException here, so the checked exception passes the
            // compiler. Writing "throw" in front marks this path as never returning.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
