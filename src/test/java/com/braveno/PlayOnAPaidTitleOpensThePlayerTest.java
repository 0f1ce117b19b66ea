package com.braveno;

import com.braveno.mobile.activities.PlayerActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J22: Play on a title the plan includes passes the subscription gate and opens the player. */
public class PlayOnAPaidTitleOpensThePlayerTest extends StartTest {
    @Test
    public void playOnAPaidTitleOpensThePlayer() throws Exception {
        paidUserOnHome();
        open("Estrenos", 101);
        program.act("tap id:button_asset_detail_header_play");
        program.waitFor("id:text_title");
        assertEquals(program.texts().toString(), PlayerActivity.class, program.current().getClass());
    }
}
