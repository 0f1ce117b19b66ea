package com.braveno;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J8: ¿Olvidaste tu contraseña?: an unknown e-mail gets the error, a known one is recorded and gets the done screen. */
public class PasswordRecoveryIsSentForAKnownEmailTest extends StartTest {
    @Test
    public void passwordRecoveryIsSentForAKnownEmail() throws Exception {
        String email = register();
        program.launch();
        program.settle();
        program.step("tap text:Ya tengo una cuenta");
        program.step("tap text:¿Olvidaste tu contraseña?");
        program.step("type id:edit_password_recovery nadie@example.com");
        program.step("tap id:button_password_recovery");
        program.waitFor("text:No se pudo recuperar la contraseña");
        // The same field is retyped and the same button pressed.
        program.step("type id:edit_password_recovery " + email);
        program.step("tap id:button_password_recovery");
        program.waitFor("text:Revisa tu correo");
        // Only the known e-mail is recorded, so the refused one leaves no entry.
        assertEquals(Collections.singletonList(email), server.store().passwordRecoveries());
        assertTrue(program.texts().toString(), program.texts().contains("Listo"));
    }
}
