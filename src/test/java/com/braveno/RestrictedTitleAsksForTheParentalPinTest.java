package com.braveno;

import com.braveno.mobile.activities.AssetActivity;
import com.braveno.mobile.activities.PlayerActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J22: a title rated above what the profile permits asks for the parental PIN, which the stand-in checks. */
public class RestrictedTitleAsksForTheParentalPinTest extends StartTest {
    @Test
    public void restrictedTitleAsksForTheParentalPin() throws Exception {
        paidUserOnHome();
        open("Peliculas", 105);
        program.step("tap id:button_asset_detail_header_play");
        program.waitFor("text:Ingresa tu PIN parental");
        program.find("text:D");

        // A wrong PIN is refused: the error shows and nothing plays.
        enter("1234");
        program.waitFor("text:PIN incorrecto");
        assertEquals(AssetActivity.class, program.current().getClass());

        // The account's PIN opens the player.
        enter("0000");
        program.waitFor("id:text_title");
        assertEquals(program.texts().toString(), PlayerActivity.class, program.current().getClass());
    }

    private void enter(String pin) {
        for (char digit : pin.toCharArray()) {
            program.act("tap id:layout_pad_" + digit);
            program.act("wait 0.3");
        }
    }
}
