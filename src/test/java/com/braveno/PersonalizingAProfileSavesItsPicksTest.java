package com.braveno;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;

/** J13: a profile not yet personalised picks three titles at log-in, which the stand-in keeps, and skips the rest. */
public class PersonalizingAProfileSavesItsPicksTest extends StartTest {
    @Test
    public void personalizingAProfileSavesItsPicks() throws Exception {
        String email = register();
        makePaid(email);
        logIn(email, "secret1");
        program.waitFor("text:Elige tres títulos que te gusten");
        for (int card = 1; card <= 3; card++) program.step("tap id:image_card " + card);
        // Three picks save the page and bring the next one.
        program.waitFor("text:Omitir");
        assertEquals(new HashSet<>(Arrays.asList(101, 102, 103)), new HashSet<>(server.store().selectedTitles(email)));
        program.step("tap text:Omitir");
        program.waitFor("id:button_onboarding_continue").performClick();
        program.waitFor("text:Estrenos");
    }
}
