package com.braveno;

import android.widget.EditText;

import com.braveno.tv.activities.AssetActivity;
import com.braveno.tv.activities.PlayerActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** T13: on the TV, a title rated above what the account permits asks for the parental PIN, which the stand-in checks. */
public class TvParentalPinBeforePlayingTest extends StartTest {
    @Test
    public void tvParentalPinBeforePlaying() throws Exception {
        paidUserOnTheTvHome();
        program.step("key dpad_up");
        program.step("type id:edit_search Noche Roja");
        program.step("enter");
        program.waitFor("text:Noche Roja");
        program.step("key dpad_center");
        program.step("tap id:button_asset_detail_play");
        program.waitFor("id:edit_text_parental_pin_input");
        // A wrong PIN with the remote's digits: the error slides in, the indicators turn red, the field clears.
        for (String digit : "1234".split("")) program.step("key " + digit);
        program.waitFor("text:PIN incorrecto");
        program.settle();
        assertEquals("", ((EditText) program.find("id:edit_text_parental_pin_input")).getText().toString());
        assertEquals(AssetActivity.class, program.current().getClass());
        // The account's PIN opens the player.
        for (String digit : "0000".split("")) program.step("key " + digit);
        program.settle();
        assertEquals(PlayerActivity.class, program.current().getClass());
    }

    /** An episode above the account's permitted ratings asks the PIN from the episodes (ParentalActivity). */
    @Test
    public void anEpisodeAboveThePermittedRatingsAsksThePin() throws Exception {
        String email = register();
        server.store().accountByEmail(email).json.getAsJsonObject("preferences").getAsJsonArray("permittedRatings")
                .remove(new com.google.gson.JsonPrimitive("B"));
        paidUserOnTheTvHome(email);
        program.step("key dpad_up");
        program.step("type id:edit_search Puerto Escondido");
        program.step("enter");
        program.waitFor("text:Puerto Escondido");
        program.step("key dpad_center");
        program.step("tap id:button_asset_detail_episodes");
        program.step("tap text:2. T1 E2 La herencia");
        program.waitFor("id:edit_text_parental_pin_input");
        assertEquals(com.braveno.tv.activities.ParentalActivity.class, program.current().getClass());
        for (String digit : "0000".split("")) program.step("key " + digit);
        program.settle();
        assertEquals(PlayerActivity.class, program.current().getClass());
    }
}
