package com.braveno;

import org.junit.Test;

import stubs.host.CastOnThePhone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The TV leaves the network while it plays a title: the session ends, and the cast controller closes,
 * starting the main screen with the title to play on the phone.
 */
public class TheTvGoesDuringASessionTest extends StartTest {
    @Test
    public void theTvGoesDuringASession() throws Exception {
        paidUserOnHome();
        connectToTheTv();
        open("Estrenos", 101);
        program.act("tap id:button_asset_detail_header_play");
        program.waitFor("text:Transmitiendo en Sala");
        program.settle();

        program.step("cast disappear");
        assertNull(CastOnThePhone.session());
        // The cast controller heard the session end and closed, handing the title to the main screen.
        program.waitUntil(() -> program.current() instanceof com.braveno.mobile.activities.MainActivity, () -> program.current().getClass().getName());
        assertFalse(program.texts().contains("Transmitiendo en Sala"));
    }
}
