package com.braveno;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * J52: a newer version on the Play Store is offered when the app starts; taken, the store's update flow downloads
 * it, the app asks to restart into it, and the store is asked to install it.
 */
public class AnUpdateOnTheStoreIsOfferedAtStartTest extends StartTest {
    @Test
    public void anUpdateOnTheStoreIsOfferedAtStart() {
        program.act("store update 416");
        program.launch();
        program.waitFor("text:Hay una nueva versión de la aplicación.");
        program.step("tap text:Actualizar");
        program.waitFor("text:La actualización se descargó. Reinicia la aplicación para instalarla.");
        program.step("tap text:Actualizar");
        assertEquals(Arrays.asList("update info for com.braveno 415", "update screen immediate 416", "complete update 416"),
                stubs.host.PlayStoreUpdatesOnThePhone.installed().asked);
        program.waitFor("id:button_onboarding_login");
    }
}
