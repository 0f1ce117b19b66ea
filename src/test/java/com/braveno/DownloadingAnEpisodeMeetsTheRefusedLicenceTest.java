package com.braveno;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import app.playback.DownloadHelper2;
import com.braveno.mobile.adapters.DynamicAssetDetailsRecyclerViewAdapter;
import com.braveno.mobile.controllers.offline.DownloadedAssetController;
import com.braveno.mobile.offline.OfflineManager.VideoState;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J41: a premium account's download icon on an episode's row: the episode's media is fetched from the stand-in,
 * its offline licence is asked for and refused, and the row follows the download's state.
 */
public class DownloadingAnEpisodeMeetsTheRefusedLicenceTest extends StartTest {
    @Test
    public void downloadingAnEpisodeMeetsTheRefusedLicence() throws Exception {
        premiumUserOnHome();
        open("Estrenos", 201);
        program.step("swipe id:text_asset_detail_season_number up");
        View list = program.waitFor("text:1. T1 E1 El regreso");
        while (!(list instanceof RecyclerView)) list = (View) list.getParent();
        DynamicAssetDetailsRecyclerViewAdapter adapter = (DynamicAssetDetailsRecyclerViewAdapter) ((RecyclerView) list).getAdapter();
        assertEquals(VideoState.State.NORMAL, adapter.getEpisodeStates().get(20101).getState().getState());

        program.act("tap id:text_asset_detail_episode_download_container");
        program.waitFor("id:progress_bar_asset_detail_episode_progress_container");
        // The licence is asked for and refused while the media downloads; the row's state is set off the main thread,
        // so it is looked at until the request is made and the row is downloading.
        program.waitUntil(() -> server.store().licenceRequests().contains("20101")
                && adapter.getEpisodeStates().get(20101).getState().getState() == VideoState.State.DOWNLOADING,
                () -> server.store().licenceRequests() + " " + adapter.getEpisodeStates().get(20101).getState().getState());
        assertEquals(View.GONE, program.find("id:text_asset_detail_episode_download_container")
                .findViewById(R.id.progress_bar_asset_detail_episode_removing).getVisibility());
        assertTrue(DownloadHelper2.downloadManager.getCurrentDownloads().get(0).getBytesDownloaded() > 0);
        assertEquals(20101, (int) DownloadedAssetController.downloadedListings.getList().get(0).getEpisodeAsset().getId());
    }
}
