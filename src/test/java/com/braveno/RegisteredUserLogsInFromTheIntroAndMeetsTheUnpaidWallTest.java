/*
 * Logs in an account that registered but never paid, and checks that it stops on
 * VixNonDismissibleActivity.
 */
package com.braveno;

import com.braveno.mobile.activities.VixNonDismissibleActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class RegisteredUserLogsInFromTheIntroAndMeetsTheUnpaidWallTest extends StartTest {
    @Test
    public void registeredUserLogsInFromTheIntroAndMeetsTheUnpaidWall() throws Exception {
        unpaidUserLoggedIn();
        assertEquals(program.texts().toString(), VixNonDismissibleActivity.class, program.current().getClass());
    }
}
