/*
 * Maps a whole privileges response to a Privileges object with Gson, with no envelope unwrapping.
 */
package com.braveno.blimcore.data.parsers;

import com.google.gson.Gson;

import com.braveno.blimcore.data.models.privileges.Privileges;

public class PrivilegesParser {
	public static Privileges parse(String json){
        Privileges privileges = (Privileges) new Gson().fromJson(json, Privileges.class);
        return privileges;
	}
}
