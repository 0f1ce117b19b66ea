package com.braveno;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** T5: on the TV, the intro's sign-up form creates the account on the stand-in (an e-mail already used, first). */
public class TvSignUpCreatesTheAccountTest extends StartTest {
    @Test
    public void tvSignUpCreatesTheAccount() throws Exception {
        tvSignUpFormFilled();
        // An e-mail already registered gets the code's dialog first.
        program.step("type id:edit_register_mail " + register());
        program.step("tap id:button_registration_ok");
        program.waitFor("text:Correo en uso");
        program.step("tap text:Cancelar");
        program.step("type id:edit_register_mail ana@example.com");
        assertNull(server.store().accountByEmail("ana@example.com"));
        program.step("tap id:button_registration_ok");
        program.settle();
        assertNotNull(server.store().accountByEmail("ana@example.com"));
    }
}
