package com.braveno;

import com.braveno.blimcore.utils.UserUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNull;

/** T19: back on the TV app after its session ended on the server, the account check signs out to the intro. */
public class TvReturningAfterTheSessionEndedSignsOutTest extends StartTest {
    @Test
    public void tvReturningAfterTheSessionEndedSignsOut() throws Exception {
        String email = paidUserOnTheTvHome();
        program.step("home");
        server.store().endSessions(email);
        program.step("return");
        program.waitFor("id:button_intro_register");
        assertNull(UserUtils.readUser(RuntimeEnvironment.getApplication()));
    }
}
