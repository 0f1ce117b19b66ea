package com.braveno;

import com.braveno.mobile.activities.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PaidUserLandsOnHomeWithTheStandInsTitlesTest extends StartTest {
    @Test
    public void paidUserLandsOnHomeWithTheStandInsTitles() throws Exception {
        String email = register();
        // Only a test may make a user paid, by editing the account the server keeps.
        JsonObject pack = server.store().accountByEmail(email).json.getAsJsonObject("package");
        pack.addProperty("amount", "99.0");
        logIn(email, "secret1");
        // What's new shows once, on the way in.
        program.waitFor("id:button_onboarding_continue").performClick();
        program.settle();
        assertEquals(program.texts().toString(), MainActivity.class, program.current().getClass());
        program.waitFor("text:Estrenos");
    }
}
