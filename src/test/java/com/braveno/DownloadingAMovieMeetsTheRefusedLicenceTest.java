package com.braveno;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import app.playback.DownloadHelper2;
import com.braveno.mobile.controllers.offline.DownloadedAssetController;
import com.google.android.exoplayer2.offline.Download;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J40: a premium account's download button on a movie: the download service fetches the stand-in's media while
 * the offline licence is asked for and refused; the button shows the refusal, then the download's progress.
 */
public class DownloadingAMovieMeetsTheRefusedLicenceTest extends StartTest {
    @Test
    public void downloadingAMovieMeetsTheRefusedLicence() throws Exception {
        premiumUserOnHome();
        open("Estrenos", 103);
        assertEquals("Descargar", label());
        assertTrue(program.find("id:download_button_layout").isEnabled());

        // Every label the button shows, as a short-lived one may be gone before the screen is looked at.
        List<String> labels = new ArrayList<>();
        button().addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            public void afterTextChanged(Editable text) {
                labels.add(text.toString());
            }
        });
        program.act("tap id:download_button_layout");
        // The stand-in refuses the offline licence: the code offers to retry, while the download goes on.
        program.waitUntil(() -> labels.contains("Reintentar descarga")
                && labels.subList(labels.indexOf("Reintentar descarga"), labels.size()).contains("Deteniendo"), labels::toString);
        assertTrue(labels.toString(), labels.contains("Descargando")
                && labels.indexOf("Descargando") < labels.indexOf("Reintentar descarga"));
        program.waitFor("text:Deteniendo");
        Download download = DownloadHelper2.downloadManager.getCurrentDownloads().get(0);
        assertEquals(Download.STATE_DOWNLOADING, download.state);
        assertTrue(download.getBytesDownloaded() > 0);
        assertTrue(DownloadHelper2.INSTANCE.getCache().getCacheSpace() > 0);
        assertEquals(103, (int) DownloadedAssetController.downloadedListings.getList().get(0).getAsset().getId());
        assertTrue(server.store().licenceRequests().toString(), !server.store().licenceRequests().isEmpty()
                && server.store().licenceRequests().equals(Collections.nCopies(server.store().licenceRequests().size(), "103")));
    }

    private String label() {
        return button().getText().toString();
    }

    private TextView button() {
        return program.find("id:download_button_layout").findViewById(R.id.button_text);
    }
}
