package com.braveno;

import org.junit.Test;

import stubs.host.CastOnThePhone;
import stubs.host.CastReceiverOnTheNetwork;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J44: a TV comes up on the network and the introduction overlay points at the cast button, until a
 * tap elsewhere; the button's chooser offers the TV, whose choice starts a session that the app tells
 * its namespace; while connected the button opens the app's dialog, whose disconnect ends the session.
 */
public class ConnectingToATvTest extends StartTest {
    @Test
    public void connectingToATv() throws Exception {
        paidUserOnHome();
        CastReceiverOnTheNetwork tv = connectToTheTv();
        assertFalse(program.texts().contains("Toca para ver en tu televisor"));
        assertTrue(tv.messages.contains("{\"command\":\"status\",\"value\": true}"));

        program.act("tap id:media_route_button_1");
        program.waitFor("text:Dejar de transmitir");
        assertTrue(program.texts().contains("Sala"));
        program.step("tap text:Dejar de transmitir");
        assertNull(CastOnThePhone.session());
    }
}
