package com.braveno;

import com.braveno.mobile.activities.PlayerActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J42: Settings → Mis descargas lists the movie being downloaded with its state; with the phone's network taken
 * away, a tap on it opens the player, which, with no licence kept for it, can't play without the network.
 */
public class MyDownloadsListsADownloadAndPlaysItOfflineTest extends StartTest {
    @Test
    public void myDownloadsListsADownloadAndPlaysItOffline() throws Exception {
        premiumUserOnHome();
        downloadingInMyDownloads();
        assertTrue(program.texts().toString(), program.texts().stream().anyMatch(text -> text.startsWith("Descargando")));
        int licenceRequests = server.store().licenceRequests().size();

        program.step("network off");
        program.step("tap text:La Ruta del Jaguar");
        assertEquals(PlayerActivity.class, program.current().getClass());
        assertTrue(program.texts().toString(), program.texts().contains("La Ruta del Jaguar"));
        assertTrue(program.texts().toString(), program.texts().contains("toast: Sin conexión a internet"));
        assertEquals(licenceRequests, server.store().licenceRequests().size());
    }
}
