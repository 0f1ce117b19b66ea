/*
 * Signs in an unpaid account and checks that the wall's button leaves the app with a view intent
 * for the site address held in the app's resources.
 */
package com.braveno;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** J10: the unpaid wall's button opens the site in the browser. */
public class UnpaidWallOpensTheSiteTest extends StartTest {
    @Test
    public void unpaidWallOpensTheSite() throws Exception {
        unpaidUserLoggedIn();
        program.step("tap text:Ir al sitio");
        // The last intent recorded as leaving the app is the one the tap just sent.
        Intent opened = program.leftTheApp.get(program.leftTheApp.size() - 1);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.vix_url), opened.getDataString());
    }
}
