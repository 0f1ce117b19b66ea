package com.braveno;

import com.braveno.mobile.activities.AssetActivity;
import com.braveno.mobile.activities.PlayerActivity;

import app.ads2.AdBreakManager;

import org.junit.Test;

import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J26: Play on a title watched elsewhere offers to continue; the player loads the stand-in's manifest,
 * ad tracking model and media and asks its licence server for the key; the refusal, after the code's three retries, gives the code's error and closes the player.
 */
public class PlayingATitleMeetsTheRefusedLicenceTest extends StartTest {
    @Test
    public void playingATitleMeetsTheRefusedLicence() throws Exception {
        String email = register();
        makePaid(email);
        server.store().personalize(email);
        logIn(email, "secret1");
        program.waitFor("id:button_onboarding_continue");
        // Ten minutes were watched on another device: the player first offers to continue there.
        watch(101, 10110, 600, 5820);
        program.step("tap id:button_onboarding_continue");
        open("Estrenos", 101);
        program.act("tap id:button_asset_detail_header_play");
        program.waitFor("text:Seguir viendo");
        program.act("tap text:Seguir viendo");
        // The ad tracking model of the playback session puts its pre-roll first; the saved ten minutes follow it.
        program.waitFor("text:1:37:00");
        assertEquals(PlayerActivity.class, program.current().getClass());
        assertEquals(0.0, AdBreakManager.INSTANCE.getAvails().get(0).getStartTimeInMillis(), 0);
        assertEquals(600000, AdBreakManager.INSTANCE.getAvails().get(0).getSelectedSeekPosition());
        program.settle();
        assertEquals(AssetActivity.class, program.current().getClass());
        assertTrue(program.texts().toString(), program.texts().contains("toast: No se pudo retomar el video. (4)"));
        assertTrue(server.store().licenceRequests().toString(), server.store().licenceRequests().size() >= 4);
        assertEquals(1, new HashSet<>(server.store().licenceRequests()).size());
    }
}
