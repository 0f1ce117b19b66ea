/*
 * A fresh launch with no signed-in account waits for the intro's log-in button and checks that
 * InitActivity is showing.
 */
package com.braveno;

import com.braveno.mobile.activities.InitActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class NewUserSeesTheIntroTest extends StartTest {
    @Test
    public void newUserSeesTheIntro() {
        program.launch();
        program.waitFor("id:button_onboarding_login");
        assertEquals(InitActivity.class, program.current().getClass());
    }
}
