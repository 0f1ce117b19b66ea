package com.braveno;

import com.braveno.tv.activities.PlayerActivity;
import com.braveno.tv.fragments.BlimPlayerFragment;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import org.junit.Test;

import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** T15: on the TV, the player takes the remote's media keys; the licence server refuses the key, and after the code's three retries its error shows. */
public class TvPlayerMeetsTheRefusedLicenceTest extends StartTest {
    @Test
    public void tvPlayerMeetsTheRefusedLicence() throws Exception {
        paidUserOnTheTvHome();
        program.step("key dpad_up");
        program.step("type id:edit_search Taxi");
        program.step("enter");
        program.waitFor("text:Taxi a Medianoche");
        program.step("key dpad_center");
        program.step("tap id:button_asset_detail_play");
        program.waitFor("id:videoSurface");
        BlimPlayerFragment player = (BlimPlayerFragment) ((PlayerActivity) program.current()).getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof BlimPlayerFragment).findFirst().orElseThrow(() -> new AssertionError(program.texts()));
        assertEquals(102, (int) player.getPlayerCore().currentAsset.getId());
        // The controls show the title; the audio button switches to the original audio.
        program.waitFor("text:TAXI A MEDIANOCHE");
        program.step("tap id:button_player_audio");
        program.find("text:Audio: Original");
        assertEquals("en", player.getPlayerCore().bandwidthMeter.getParameters().preferredAudioLanguages.get(0));
        // Once the stream plays (its licence asked), the subtitle button switches its subtitles on.
        program.waitUntil(() -> !server.store().licenceRequests().isEmpty(), () -> "no licence asked");
        program.step("tap id:button_player_subtitle");
        program.find("text:Subtítulos: Sí");
        // While a retry prepares the stream again, ExoPlayer reports no tracks: both buttons still switch.
        player.onTracksChanged(TrackGroupArray.EMPTY, new TrackSelectionArray());
        program.step("tap id:button_player_audio");
        program.find("text:Audio: Español");
        program.step("tap id:button_player_subtitle");
        program.find("text:Subtítulos: No");
        // The stand-in's licence server refuses the key: after the code's three retries, its error.
        program.waitFor("text:Error de reproducción");
        program.find("text:" + program.current().getString(R.string.player_position_decoder_issue));
        assertTrue(server.store().licenceRequests().toString(), server.store().licenceRequests().size() >= 4);
        assertEquals(1, new HashSet<>(server.store().licenceRequests()).size());
        // The remote's media keys reach the player through its media session's callbacks.
        program.step("key play_pause");
        assertTrue(player.getPlayerCore().player.getPlayWhenReady());
        program.step("key play_pause");
        assertFalse(player.getPlayerCore().player.getPlayWhenReady());
        program.step("key fast_forward");
        assertTrue(String.valueOf(player.getPlayerCore().player.getCurrentPosition()), player.getPlayerCore().player.getCurrentPosition() >= 32000);
    }
}
