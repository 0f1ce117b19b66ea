package com.braveno;

import android.content.Context;

import app.playback.DownloadHelper2;
import com.braveno.mobile.controllers.offline.DownloadedAssetController;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J42: in Mis descargas, editing and deleting a download takes it off the list and off the phone. */
public class DeletingADownloadEmptiesMyDownloadsTest extends StartTest {
    @Test
    public void deletingADownloadEmptiesMyDownloads() throws Exception {
        String email = register();
        makePremium(email);
        server.store().personalize(email);
        logIn(email, "secret1");
        program.waitFor("id:button_onboarding_continue").performClick();
        program.waitFor("text:Estrenos");
        open("Estrenos", 103);
        program.act("tap id:download_button_layout");
        program.waitFor("text:Deteniendo");
        program.step("back");
        program.step("tap text:AJUSTES");
        program.step("tap text:Mis descargas");
        program.waitFor("text:La Ruta del Jaguar");

        program.step("tap id:button_action_bar_settings_my_downloads_edit");
        program.step("tap text:Borrar descarga");
        program.waitFor("text:Aún no tienes descargas");
        assertTrue(DownloadedAssetController.downloadedListings.getList().isEmpty());
        assertEquals(0, DownloadHelper2.downloadManager.getCurrentDownloads().size());
        assertEquals(0, DownloadHelper2.INSTANCE.getCache().getCacheSpace());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("downloadedAssetList", Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
