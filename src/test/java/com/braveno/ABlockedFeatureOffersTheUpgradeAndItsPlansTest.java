package com.braveno;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J35: on a paid plan without downloads (test code sets the tier), Mis descargas shows the upgrade alert;
 * Ahora no keeps Settings, Ver planes opens the tiers with the premium plan's price.
 */
public class ABlockedFeatureOffersTheUpgradeAndItsPlansTest extends StartTest {
    @Test
    public void aBlockedFeatureOffersTheUpgradeAndItsPlans() throws Exception {
        String email = paidUserOnHome();
        program.step("tap text:AJUSTES");
        program.step("tap text:Mis descargas");
        program.find("text:Mejora tu plan");
        program.step("tap text:Ahora no");
        assertTrue(program.texts().toString(), !program.texts().contains("Mejora tu plan"));
        program.find("text:Mis descargas");
        program.step("tap text:Mis descargas");
        program.step("tap text:Ver planes");
        program.waitFor("text:Continuar con Premium por $99 MXN");
        assertEquals("99.0", server.store().accountByEmail(email).json.getAsJsonObject("package").get("amount").getAsString());
    }
}
