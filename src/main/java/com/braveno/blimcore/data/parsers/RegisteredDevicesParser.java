/*
 * Maps a bare JSON array to a list of RegisteredDevice. A TypeToken keeps the generic element
 * type, and no envelope is unwrapped.
 */
package com.braveno.blimcore.data.parsers;

import com.google.gson.Gson;

import com.braveno.blimcore.data.models.registered_devices.RegisteredDevice;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class RegisteredDevicesParser {
    public static List<RegisteredDevice> parse(String json) throws org.json.JSONException {
        return new Gson().fromJson(json, new TypeToken<List<RegisteredDevice>>(){}.getType());
    }
}
