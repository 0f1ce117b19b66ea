/*
 * Registers an account, logs in with a wrong password, and checks that the login error message
 * shows while the app stays on InitActivity.
 */
package com.braveno;

import com.braveno.mobile.activities.InitActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class WrongPasswordShowsTheErrorTest extends StartTest {
    @Test
    public void wrongPasswordShowsTheError() throws Exception {
        logIn(register(), "wrongpass");
        program.waitFor("text:" + program.current().getString(R.string.msg_login_error_message_v2));
        assertEquals(InitActivity.class, program.current().getClass());
    }
}
