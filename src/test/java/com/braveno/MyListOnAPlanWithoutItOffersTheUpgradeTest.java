package com.braveno;

import org.junit.Test;

/** J25: on a paid plan without the watchlist feature, My list offers the upgrade instead. */
public class MyListOnAPlanWithoutItOffersTheUpgradeTest extends StartTest {
    @Test
    public void myListOnAPlanWithoutItOffersTheUpgrade() throws Exception {
        String email = register();
        makePaid(email);
        // A plan whose privilege carries no features.
        server.store().accountByEmail(email).json.getAsJsonObject("package").getAsJsonArray("privileges")
                .get(0).getAsJsonObject().add("features", new com.google.gson.JsonArray());
        server.store().personalize(email);
        logIn(email, "secret1");
        program.waitFor("id:button_onboarding_continue").performClick();
        program.waitFor("text:Estrenos");
        program.step("tap text:AJUSTES");
        program.step("tap text:Mi lista");
        program.find("text:Mejora tu plan");
        program.find("text:Ver planes");
    }
}
