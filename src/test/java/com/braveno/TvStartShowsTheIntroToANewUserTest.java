package com.braveno;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TvStartShowsTheIntroToANewUserTest extends StartTest {
    @Test
    public void tvStartShowsTheIntroToANewUser() {
        program.launchOnATv();
        program.waitFor("id:button_intro_start_session");
        assertEquals(com.braveno.tv.activities.InitActivity.class, program.current().getClass());
        // the stand-in's store offers two plans: the intro offers none of them
        assertFalse(program.texts().stream().anyMatch(text -> text.startsWith("Suscríbete")));
    }

    /** T3: with a single plan in the store the intro offers it, at the store's price and period. */
    @Test
    public void theIntroOffersTheStoresOnlyPlan() {
        server.withdrawPackage("blim_google_play2");
        stubs.host.PlayStoreBillingOnThePhone.install(new stubs.host.PlayStoreBillingOnThePhone(server.subscriptionPackages()));
        program.launchOnATv();
        program.waitFor("id:button_intro_start_session");
        assertTrue(program.texts().contains("Suscríbete por $99.00 al mes. El primer mes por $99.00."));
    }
}
