package com.braveno;

import com.braveno.mobile.activities.AssetActivity;
import com.braveno.mobile.activities.PlayerActivity;

import org.junit.Test;

import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J26: Play opens the player, which loads the stand-in's manifest and media and asks its licence
 * server for the key; the refusal, after the code's three retries, gives the code's error and closes the player.
 */
public class PlayingATitleMeetsTheRefusedLicenceTest extends StartTest {
    @Test
    public void playingATitleMeetsTheRefusedLicence() throws Exception {
        paidUserOnHome();
        open("Estrenos", 101);
        program.act("tap id:button_asset_detail_header_play");
        program.waitFor("id:text_title");
        assertEquals(PlayerActivity.class, program.current().getClass());
        program.settle();
        assertEquals(AssetActivity.class, program.current().getClass());
        assertTrue(program.texts().toString(), program.texts().contains("toast: No se pudo retomar el video. (4)"));
        assertTrue(server.store().licenceRequests().toString(), server.store().licenceRequests().size() >= 4);
        assertEquals(1, new HashSet<>(server.store().licenceRequests()).size());
    }
}
