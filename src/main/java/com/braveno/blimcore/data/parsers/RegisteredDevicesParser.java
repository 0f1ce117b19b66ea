package com.braveno.blimcore.data.parsers;

import cb.Gson;

import com.braveno.blimcore.data.models.registered_devices.RegisteredDevice;

import ib.TypeToken;

import java.util.List;

public class RegisteredDevicesParser {
    /**
     * Expects a bare JSON array, not one wrapped in "data".
     */
    public static List<RegisteredDevice> parse(String json) {
        return new Gson().fromJson(json, new TypeToken<List<RegisteredDevice>>(){}.getType());
    }
}
