/*
 * Unwraps the "data" field of a response envelope and maps it with Gson, either as CodeInfo or as
 * the User returned by a code-based request.
 */
package com.braveno.blimcore.data.parsers;

import com.google.gson.Gson;

import com.braveno.blimcore.data.models.code.CodeInfo;
import com.braveno.blimcore.data.models.user.User;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeParser {
    public static CodeInfo parseCodeInfo(String result) throws JSONException {
        JSONObject json = new JSONObject(result);
        return new Gson().fromJson(json.getString("data"), CodeInfo.class);
    }
    /**
     * Same envelope handling as parseCodeInfo; only the target class differs.
     */
    public static User parseUserFromCodeReponse(String result) throws JSONException {
        JSONObject json = new JSONObject(result);
        return new Gson().fromJson(json.getString("data"), User.class);
    }
}
