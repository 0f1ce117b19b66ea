package com.braveno.blimcore.data.parsers;

import androidx.fragment.app.d_2;

import com.braveno.blimcore.data.models.device_config.DeviceConfig;

public class DeviceConfigParser {
    /**
     * The whole string is passed on; no "data" field is extracted here.
     */
    public static DeviceConfig parse(String result) {
        return (DeviceConfig) d_2.a(result, DeviceConfig.class);
    }
}
