/*
 * Sets up a premium user with a movie listed in Mis descargas, deletes it through the edit action,
 * then checks each place the download could remain: the app's listing, the download manager, the
 * media cache and the saved preferences.
 */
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
        premiumUserOnHome();
        downloadingInMyDownloads();

        program.step("tap id:button_action_bar_settings_my_downloads_edit");
        program.step("tap text:Borrar descarga");
        program.waitFor("text:Aún no tienes descargas");
        // These four checks look at separate stores, so a download taken off the list but left in
        // the manager, the cache or the preferences still fails.
        assertTrue(DownloadedAssetController.downloadedListings.getList().isEmpty());
        assertEquals(0, DownloadHelper2.downloadManager.getCurrentDownloads().size());
        // A cache space of zero means no downloaded bytes remain on disk.
        assertEquals(0, DownloadHelper2.INSTANCE.getCache().getCacheSpace());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("downloadedAssetList", Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
