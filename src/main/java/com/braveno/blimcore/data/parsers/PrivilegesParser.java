package com.braveno.blimcore.data.parsers;

import androidx.fragment.app.d_2;

import com.braveno.blimcore.data.models.privileges.Privileges;

public class PrivilegesParser {
	/**
	 * The whole string is passed on; no "data" field is extracted here.
	 */
	public static Privileges parse(String json){
        Privileges privileges = (Privileges) d_2.a(json, Privileges.class);
        return privileges;
	}
}
