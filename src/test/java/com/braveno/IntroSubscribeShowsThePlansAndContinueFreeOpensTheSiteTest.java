/*
 * Starts without signing in, checks that Suscríbete shows the premium offer, then closes it and
 * confirms that Continuar gratis leaves the app with a view intent for the URL in the vix_url
 * string.
 */
package com.braveno;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J2: the intro's Suscríbete shows the plans; Continuar gratis opens the free site and leaves the app. */
public class IntroSubscribeShowsThePlansAndContinueFreeOpensTheSiteTest extends StartTest {
    @Test
    public void introSubscribeShowsThePlansAndContinueFreeOpensTheSite() throws Exception {
        program.launch();
        program.settle();
        program.step("tap text:Suscríbete");
        // The full text list is the failure message, so a missing offer line shows what was on
        // screen instead.
        assertTrue(program.texts().toString(), program.texts().contains("Continuar con Premium por $99 MXN"));
        program.step("tap text:Cerrar");
        program.step("tap text:Continuar gratis");
        // The first recorded outgoing intent is checked, since no earlier step in this test leaves
        // the app.
        Intent opened = program.leftTheApp.get(0);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.vix_url), opened.getDataString());
    }
}
