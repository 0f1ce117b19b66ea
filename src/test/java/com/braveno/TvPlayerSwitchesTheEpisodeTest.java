/*
 * Drives the TV player through a series' episodes with the remote and the controls' episode row.
 * It checks the toast for the first episode, the episode the player core holds, and that a second,
 * distinct licence is asked for after the switch.
 */
package com.braveno;

import com.braveno.tv.activities.PlayerActivity;
import com.braveno.tv.fragments.BlimPlayerFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;

import static org.junit.Assert.assertEquals;

/** T16: in the TV player, the remote's previous on a series' first episode says it is the first; the controls' episode row plays another episode, and previous and next step back and on. */
public class TvPlayerSwitchesTheEpisodeTest extends StartTest {
    @Test
    public void tvPlayerSwitchesTheEpisode() throws Exception {
        seriesDetailsOnTheTv();
        program.waitFor("text:2 TEMPORADAS");
        program.step("tap id:button_asset_detail_play");
        program.waitFor("text:T01 - E01 - T1 E1 El regreso");
        // Finds the player fragment among the activity's fragments; if it is missing, the failure
        // lists the screen's texts.
        BlimPlayerFragment player = (BlimPlayerFragment) ((PlayerActivity) program.current()).getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof BlimPlayerFragment).findFirst().orElseThrow(() -> new AssertionError(program.texts()));
        // On the first episode, previous shows a toast and plays no other episode.
        program.step("key previous");
        assertEquals(program.current().getString(R.string.player_previous_episode_first), ShadowToast.getTextOfLatestToast());
        program.step("tap id:button_player_episodes");
        program.step("tap text:T1 E2 La herencia");
        program.waitFor("text:T01 - E02 - T1 E2 La herencia");
        // Polls at most 40 half-second waits, 20 seconds, until two distinct ids have asked for
        // licences, so the assertions below don't run before the new episode's stream starts.
        for (int i = 0; i < 40 && new HashSet<>(server.store().licenceRequests()).size() < 2; i++) program.step("wait 0.5");
        assertEquals(20102, (int) player.getPlayerCore().currentEpisode.getId());
        // The set counts each id once, because retries repeat the requests for one episode.
        assertEquals(server.store().licenceRequests().toString(), 2, new HashSet<>(server.store().licenceRequests()).size());
        program.step("key previous");
        program.waitFor("text:T01 - E01 - T1 E1 El regreso");
        assertEquals(20101, (int) player.getPlayerCore().currentEpisode.getId());
        program.step("key next");
        program.waitFor("text:T01 - E02 - T1 E2 La herencia");
        assertEquals(20102, (int) player.getPlayerCore().currentEpisode.getId());
    }
}
