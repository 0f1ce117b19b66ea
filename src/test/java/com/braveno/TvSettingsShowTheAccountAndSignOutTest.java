package com.braveno;

import com.braveno.blimcore.utils.UserUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNull;

/** T18: on the TV, the menu's settings show the account's e-mail and the version; signing out there leads to the intro. */
public class TvSettingsShowTheAccountAndSignOutTest extends StartTest {
    @Test
    public void tvSettingsShowTheAccountAndSignOut() throws Exception {
        String email = paidUserOnTheTvHome();
        // Down the menu: the two hubs, then settings (the empty rows below the menu take no focus).
        program.step("key dpad_down");
        program.step("key dpad_down");
        program.step("key dpad_down");
        program.waitFor("text:Mi cuenta: " + email + "\nVersion 4.0.15-2197");
        // Declined first: the settings stay, signed in.
        program.step("tap text:Cerrar sesión");
        program.step("tap text:NO");
        program.waitFor("text:Mi cuenta: " + email + "\nVersion 4.0.15-2197");
        program.step("tap text:Cerrar sesión");
        program.step("tap text:SI");
        program.waitFor("id:button_intro_register");
        assertNull(UserUtils.readUser(RuntimeEnvironment.getApplication()));
    }
}
