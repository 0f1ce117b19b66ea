package com.braveno;

import com.braveno.mobile.activities.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J9: log-out asks first; declining keeps the user in, accepting ends the session on the stand-in and returns to the intro. */
public class LogOutAsksThenEndsTheSessionTest extends StartTest {
    @Test
    public void logOutAsksThenEndsTheSession() throws Exception {
        String email = paidUserOnHome();
        int sessions = server.store().sessionCount(email);
        program.step("tap text:AJUSTES");
        program.step("tap text:Cerrar sesión");
        program.find("text:¿Cerrar sesión?");
        program.step("tap text:NO");
        assertEquals(MainActivity.class, program.current().getClass());
        assertEquals(sessions, server.store().sessionCount(email));

        program.step("tap text:Cerrar sesión");
        program.step("tap text:SÍ");
        program.waitFor("id:button_onboarding_login");
        assertEquals(sessions - 1, server.store().sessionCount(email));
    }
}
