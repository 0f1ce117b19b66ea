package com.braveno;

import android.view.View;
import android.widget.CompoundButton;

import com.braveno.blimcore.data.managers.UserManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J37: the Wi-Fi only switches: saved as the preferences playback and downloads read, and shown again on reopening. */
public class WifiOnlySwitchesAreSavedAndComeBackTest extends StartTest {
    @Test
    public void wifiOnlySwitchesAreSavedAndComeBack() throws Exception {
        paidUserOnHome();
        program.step("tap text:AJUSTES");
        program.step("tap text:Ajustes");
        // Its own screen, drawn over Settings: the account's rows below don't show through.
        assertFalse(program.texts().contains("Editar perfil"));
        assertFalse(playback().isChecked());
        assertFalse(downloads().isChecked());
        program.step("tap id:settings_switch 1");
        program.step("tap id:settings_switch 2");
        assertTrue(UserManager.getUserNetworkPreference(RuntimeEnvironment.getApplication()));
        assertTrue(UserManager.getUserDownloadNetworkPreference(RuntimeEnvironment.getApplication()));

        program.step("back");
        program.step("tap text:Ajustes");
        assertTrue(playback().isChecked());
        assertTrue(downloads().isChecked());
    }

    private CompoundButton playback() {
        return ((View) program.find("id:setting_playback_layout")).findViewById(R.id.settings_switch);
    }

    private CompoundButton downloads() {
        return ((View) program.find("id:setting_downloads_layout")).findViewById(R.id.settings_switch);
    }
}
