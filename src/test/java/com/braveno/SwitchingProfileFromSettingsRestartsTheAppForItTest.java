package com.braveno;

import com.braveno.blimcore.network.RequestBuilder;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J12: a profile tile in Settings switches to it and starts the app again; a profile deleted meanwhile gets the code's dialog. */
public class SwitchingProfileFromSettingsRestartsTheAppForItTest extends StartTest {
    @Test
    public void switchingProfileFromSettingsRestartsTheAppForIt() throws Exception {
        String email = paidUserChoosingAProfile("Luis", "Sofia");
        program.step("tap text:Ana");
        program.waitFor("id:button_onboarding_continue").performClick();
        program.waitFor("text:Estrenos");

        program.step("tap text:AJUSTES");
        program.step("tap id:item_profile_container 2");
        program.waitFor("text:Estrenos");
        assertEquals("Luis", call(new RequestBuilder().getRetrieveActiveProfileRequest()).getAsJsonObject()
                .getAsJsonObject("data").get("name").getAsString());
        program.step("tap text:AJUSTES");
        program.find("text:Luis");

        // Sofia is deleted on another device before her tile is tapped here.
        server.store().removeProfile(email, "Sofia");
        program.step("tap id:item_profile_container 3");
        program.find("text:Perfil no encontrado");
        program.step("tap text:Aceptar");
        program.waitFor("text:Estrenos");
    }
}
