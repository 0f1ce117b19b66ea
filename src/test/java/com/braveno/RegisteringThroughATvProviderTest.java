package com.braveno;

import com.braveno.mobile.activities.VixNonDismissibleActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J7: Suscríbete, the premium plan, then a TV provider: a wrong PIN stays on its page, the right one makes the account. */
public class RegisteringThroughATvProviderTest extends StartTest {
    @Test
    public void registeringThroughATvProvider() throws Exception {
        program.launch();
        program.settle();
        program.step("tap text:Suscríbete");
        program.step("tap id:button_continue_premium");
        program.step("tap text:Continuar con izzi");
        program.step("web account=IZZI-1001 pin=0000");
        assertEquals(0, server.store().sessionCount("carmen@izzi.example"));
        program.step("web account=IZZI-1001 pin=4321");
        program.settle();
        assertEquals(1, server.store().sessionCount("carmen@izzi.example"));
        assertEquals(program.texts().toString(), VixNonDismissibleActivity.class, program.current().getClass());
    }
}
