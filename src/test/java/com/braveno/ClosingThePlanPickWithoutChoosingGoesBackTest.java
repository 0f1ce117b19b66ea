/*
 * Reaches the plan list through the registration helper shared with the plan-choosing test, closes
 * it without choosing, and checks the screen, the latest toast and the new account's package on
 * the server.
 */
package com.braveno;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J34: the plan pick closed without choosing goes back to the account form, the purchase not made. */
public class ClosingThePlanPickWithoutChoosingGoesBackTest extends StartTest {
    @Test
    public void closingThePlanPickWithoutChoosingGoesBack() throws Exception {
        String email = ChoosingAPlanTheStoreAnswersUnpaidTest.registerFromTheIntroUpToThePlans(program);
        program.step("tap id:button_action_bar_close");
        program.find("text:Crea tu cuenta");
        // The full text list is the failure message, so a failed check prints everything that was
        // on screen.
        assertTrue(program.texts().toString(), !program.texts().contains("Mensual"));
        // Closing the picker is reported as a failed purchase, read from the most recent toast
        // only.
        assertEquals("Error al registrar la compra", ShadowToast.getTextOfLatestToast());
        // An amount of "0" shows the account was left unpaid.
        assertEquals("0", server.store().accountByEmail(email).json.getAsJsonObject("package").get("amount").getAsString());
    }
}
