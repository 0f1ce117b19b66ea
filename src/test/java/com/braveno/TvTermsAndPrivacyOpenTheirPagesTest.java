package com.braveno;

import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** T6: on the TV, the settings' terms and privacy cards show their pages in the app, under their titles. */
public class TvTermsAndPrivacyOpenTheirPagesTest extends StartTest {
    @Test
    public void tvTermsAndPrivacyOpenTheirPages() throws Exception {
        paidUserOnTheTvHome();
        for (int i = 0; i < 3; i++) program.step("key dpad_down");
        program.step("tap text:Términos y condiciones");
        assertEquals(page(R.string.url_blim_terms), shown());
        program.step("back");
        program.step("tap text:Aviso de privacidad");
        assertEquals(page(R.string.url_blim_privacy), shown());
    }

    private String shown() {
        // The page shows once loaded (TransparentPageClient); the web view holds what it was asked to load.
        return shadowOf((WebView) program.current().findViewById(R.id.tv_webview_privacy_terms)).getLastLoadedUrl();
    }

    private static String page(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
