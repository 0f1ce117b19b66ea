package com.braveno;

import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J39: each of Help, Contact, Privacy and Terms opens its page in the app's web view, no browser being there. */
public class HelpContactPrivacyAndTermsOpenTheirPagesTest extends StartTest {
    @Test
    public void helpContactPrivacyAndTermsOpenTheirPages() throws Exception {
        paidUserOnHome();
        program.step("tap text:AJUSTES");
        String[][] pages = {{"Ayuda", "url_blim_help"}, {"Contacto", "url_blim_contact"},
                {"Aviso de privacidad", "url_blim_privacy"}, {"Términos y condiciones", "url_blim_terms"}};
        for (String[] page : pages) {
            program.step("tap text:" + page[0]);
            WebView web = (WebView) program.find("id:settings_webview");
            String url = RuntimeEnvironment.getApplication().getString(
                    RuntimeEnvironment.getApplication().getResources().getIdentifier(page[1], "string", "com.braveno"));
            assertEquals(url, shadowOf(web).getLastLoadedUrl());
            assertEquals(page[0], ((android.widget.TextView) program.find("id:text_action_bar_settings_wifi_detail_title")).getText().toString());
            program.step("back");
        }
    }
}
