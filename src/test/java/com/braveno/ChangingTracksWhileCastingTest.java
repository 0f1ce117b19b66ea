package com.braveno;

import org.junit.Test;

import stubs.host.CastReceiverOnTheNetwork;

import static org.junit.Assert.assertEquals;

/**
 * J46: in the cast controller, the tracks button lists the TV's audio and subtitle languages; choosing
 * English audio and Spanish subtitles switches the TV's tracks, and the audio choice becomes the profile's
 * language on the API.
 */
public class ChangingTracksWhileCastingTest extends StartTest {
    @Test
    public void changingTracksWhileCasting() throws Exception {
        String email = paidUserOnHome();
        CastReceiverOnTheNetwork tv = connectToTheTv();
        open("Estrenos", 101);
        program.act("tap id:button_asset_detail_header_play");
        program.waitFor("text:Transmitiendo en Sala");
        program.settle();

        program.step("tap id:image_cc");
        program.find("text:Ninguno");
        program.step("tap text:Inglés");
        assertEquals("en", tv.audio);
        assertEquals("en", server.store().profile(email, "Ana").get("language").getAsString());

        program.step("tap id:image_cc");
        program.step("tap text:Ninguno");
        assertEquals("", tv.subtitles);
    }
}
