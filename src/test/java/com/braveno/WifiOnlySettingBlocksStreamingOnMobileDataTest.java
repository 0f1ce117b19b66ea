package com.braveno;

import com.braveno.blimcore.data.managers.UserManager;
import com.braveno.mobile.activities.AssetActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** J22: with the Wi-Fi only setting on, Play on mobile data is blocked with the app's message. */
public class WifiOnlySettingBlocksStreamingOnMobileDataTest extends StartTest {
    @Test
    public void wifiOnlySettingBlocksStreamingOnMobileData() throws Exception {
        paidUserOnHome();
        // The Wi-Fi only setting is on, as the settings screen saves it.
        UserManager.saveUserNetworkPreference(RuntimeEnvironment.getApplication(), true);
        open("Estrenos", 101);
        program.step("network mobile");
        program.step("tap id:button_asset_detail_header_play");
        program.waitFor("text:" + RuntimeEnvironment.getApplication().getString(R.string.msg_network_restriction));
        assertEquals(AssetActivity.class, program.current().getClass());
    }
}
