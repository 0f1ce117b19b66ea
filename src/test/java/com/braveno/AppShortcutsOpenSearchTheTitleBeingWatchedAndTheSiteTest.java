package com.braveno;

import com.braveno.mobile.activities.PlayerActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J49: with the widget on the home screen, the app gives its icon shortcuts once signed in: Buscar opens search,
 * Sigue Viendo the title the profile is watching, in the player, and Sitio the site in the browser.
 */
public class AppShortcutsOpenSearchTheTitleBeingWatchedAndTheSiteTest extends StartTest {
    @Test
    public void appShortcutsOpenSearchTheTitleBeingWatchedAndTheSite() throws Exception {
        String email = register();
        makePaid(email);
        server.store().personalize(email);
        program.step("widget place");
        logIn(email, "secret1");
        program.waitFor("id:button_onboarding_continue");
        watch(101, 10110, 600, 5820);
        program.step("tap id:button_onboarding_continue");

        program.step("shortcut Buscar");
        program.waitFor("id:edit_text_search_input");
        program.step("shortcut Sigue Viendo");
        program.waitFor("text:Seguir viendo");
        assertEquals(PlayerActivity.class, program.current().getClass());
        assertTrue(program.texts().contains("El Faro del Norte"));
        program.step("shortcut Sitio");
        assertEquals("https://www.streaming.example", program.leftTheApp.get(program.leftTheApp.size() - 1).getDataString());
    }
}
