/*
 * Logs in a paid, already personalised account and dismisses the what's-new screen. It then
 * expects MainActivity with the Estrenos row.
 */
package com.braveno;

import com.braveno.mobile.activities.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PaidUserLandsOnHomeWithTheStandInsTitlesTest extends StartTest {
    @Test
    public void paidUserLandsOnHomeWithTheStandInsTitles() throws Exception {
        String email = register();
        makePaid(email);
        server.store().personalize(email);
        logIn(email, "secret1");
        // What's new shows once, on the way in.
        program.waitFor("id:button_onboarding_continue").performClick();
        program.settle();
        // The on-screen texts form the failure message, so a wrong landing shows what was
        // displayed.
        assertEquals(program.texts().toString(), MainActivity.class, program.current().getClass());
        program.waitFor("text:Estrenos");
    }
}
