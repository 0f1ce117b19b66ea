/*
 * Cuts the network on a premium Home, where the error banner shows and the search tab is disabled.
 * Restoring wifi brings Estrenos back, enables the tab again and hides the banner. A second cut
 * lets the banner's downloads button open the downloads fragment.
 */
package com.braveno;

import android.view.View;

import com.braveno.mobile.activities.MainActivity;
import com.braveno.mobile.fragments.SettingsDownloadsFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J43: losing the network shows the offline banner and disables the menu; its button opens downloads; the network's return brings Home back. */
public class OfflineBannerShowsDownloadsAndGoesWhenTheNetworkReturnsTest extends StartTest {
    @Test
    public void offlineBannerShowsDownloadsAndGoesWhenTheNetworkReturns() throws Exception {
        premiumUserOnHome();

        program.step("network off");
        assertEquals(View.VISIBLE, program.find("id:layout_network_error").getVisibility());
        // The enabled state is read from the label's parent view, not from the text itself.
        assertFalse(((View) program.find("text:BUSCAR").getParent()).isEnabled());
        program.step("network wifi");
        program.waitFor("text:Estrenos");
        assertTrue(((View) program.find("text:BUSCAR").getParent()).isEnabled());
        // INVISIBLE, not GONE, so the banner keeps its layout space.
        assertEquals(View.INVISIBLE, ((MainActivity) program.current()).findViewById(R.id.layout_network_error).getVisibility());

        program.step("network off");
        program.step("tap text:Mis descargas");
        // The fragment is looked up by its tag in MainActivity's fragment manager.
        assertTrue(((MainActivity) program.current()).getSupportFragmentManager()
                .findFragmentByTag("SettingsDownloadsFragment") instanceof SettingsDownloadsFragment);
    }
}
