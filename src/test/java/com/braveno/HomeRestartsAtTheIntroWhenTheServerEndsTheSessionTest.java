package com.braveno;

import org.junit.Test;

/** J15: a 401 from the server while Home loads signs the user out and starts the app again. */
public class HomeRestartsAtTheIntroWhenTheServerEndsTheSessionTest extends StartTest {
    @Test
    public void homeRestartsAtTheIntroWhenTheServerEndsTheSession() throws Exception {
        String email = paidUserOnHome();
        open("Estrenos", 101);
        // The session ends on the server, as when the account signs out everywhere; back on Home
        // the rows ask again for what the profile watched.
        server.store().endSessions(email);
        program.step("back");
        program.waitFor("id:button_onboarding_login");
    }
}
