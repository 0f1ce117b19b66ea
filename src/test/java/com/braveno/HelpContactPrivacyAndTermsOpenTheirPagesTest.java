/*
 * Opens Settings as a paid user and taps each link in turn, checking that every tap hands the
 * system a view intent for the URL held in the matching string resource.
 */
package com.braveno;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** J39: each of Help, Contact, Privacy and Terms opens its page in the phone's browser. */
public class HelpContactPrivacyAndTermsOpenTheirPagesTest extends StartTest {
    @Test
    public void helpContactPrivacyAndTermsOpenTheirPages() throws Exception {
        paidUserOnHome();
        program.step("tap text:AJUSTES");
        // Each pair is the label tapped and the name of the string resource holding the expected
        // URL.
        String[][] pages = {{"Ayuda", "url_blim_help"}, {"Contacto", "url_blim_contact"},
                {"Aviso de privacidad", "url_blim_privacy"}, {"Términos y condiciones", "url_blim_terms"}};
        for (String[] page : pages) {
            program.step("tap text:" + page[0]);
            // The last recorded outgoing intent is taken as the one this tap caused.
            Intent opened = program.leftTheApp.get(program.leftTheApp.size() - 1);
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            // The resource is found by name at run time; an unknown name gives id 0, and getString
            // then throws instead of comparing.
            assertEquals(RuntimeEnvironment.getApplication().getString(RuntimeEnvironment.getApplication().getResources()
                    .getIdentifier(page[1], "string", "com.braveno")), opened.getDataString());
        }
        // Four pages should leave exactly four intents, so a tap that opened two would fail here.
        assertEquals(4, program.leftTheApp.size());
    }
}
