package com.braveno;

import com.braveno.blimcore.network.RequestBuilder;
import com.braveno.mobile.activities.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J11: with several profiles and none active on this device, the log-in asks who is watching and opens the app for that profile. */
public class ChoosingAProfileAtLogInOpensTheAppForItTest extends StartTest {
    @Test
    public void choosingAProfileAtLogInOpensTheAppForIt() throws Exception {
        paidUserChoosingAProfile("Luis");
        program.find("text:Ana");
        program.step("tap text:Luis");
        // The app starts again for Luis: what's new, then Home.
        program.waitFor("id:button_onboarding_continue").performClick();
        program.waitFor("text:Estrenos");
        assertEquals(MainActivity.class, program.current().getClass());
        assertEquals("Luis", call(new RequestBuilder().getRetrieveActiveProfileRequest()).getAsJsonObject()
                .getAsJsonObject("data").get("name").getAsString());
        program.step("tap text:AJUSTES");
        program.find("text:Luis");
    }
}
