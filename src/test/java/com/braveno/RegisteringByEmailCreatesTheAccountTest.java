package com.braveno;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J6: Suscríbete, the premium plan, then by e-mail: an invalid e-mail keeps the button off, an e-mail
 * already registered gets the code's message, and a new one creates the account on the stand-in and goes
 * on to the store's plans.
 */
public class RegisteringByEmailCreatesTheAccountTest extends StartTest {
    @Test
    public void registeringByEmailCreatesTheAccount() throws Exception {
        String taken = register();
        program.launch();
        program.settle();
        program.step("tap text:Suscríbete");
        program.step("tap id:button_continue_premium");
        program.step("tap text:Con mi correo electrónico");
        program.step("type id:edit_register_mail luis@example");
        program.step("type id:edit_register_password secret12");
        program.step("tap id:checkbox_terms");
        program.step("tap id:checkbox_privacy");
        assertFalse(program.find("id:button_register_blim").isEnabled());
        program.step("type id:edit_register_mail " + taken);
        program.step("tap id:button_register_blim");
        program.waitFor("text:Este correo ya está registrado");
        program.step("tap text:Cerrar");
        assertNull(server.store().accountByEmail("luis@example.com"));
        program.step("type id:edit_register_mail luis@example.com");
        program.step("tap id:button_register_blim");
        program.settle();
        assertNotNull(server.store().accountByEmail("luis@example.com"));
        // The new account goes on to the store's plans.
        assertTrue(program.texts().toString(), program.texts().contains("Mensual"));
    }
}
