package com.braveno;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J5: log in with a TV provider: its sign-in page, then the app signs in with the provider's token. */
public class LoggingInThroughATvProviderTest extends StartTest {
    @Test
    public void loggingInThroughATvProvider() throws Exception {
        program.launch();
        program.settle();
        program.step("tap text:Ya tengo una cuenta");
        program.step("tap text:Continuar con izzi");
        program.step("web account=IZZI-1001 pin=4321");
        program.waitFor("text:Personaliza tu perfil");
        assertEquals(1, server.store().sessionCount("carmen@izzi.example"));
    }
}
