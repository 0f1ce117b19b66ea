/*
 * Maps a whole device-config response to a DeviceConfig with Gson.
 */
package com.braveno.blimcore.data.parsers;

import com.google.gson.Gson;

import com.braveno.blimcore.data.models.device_config.DeviceConfig;

public class DeviceConfigParser {
    public static DeviceConfig parse(String result) {
        return (DeviceConfig) new Gson().fromJson(result, DeviceConfig.class);
    }
}
