package com.braveno;

import android.widget.ImageView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J20: rating a title from its page: the value is saved on the stand-in and shown when the page opens again. */
public class RatingATitleSavesItOnTheServerAndShowsItAgainTest extends StartTest {
    @Test
    public void ratingATitleSavesItOnTheServerAndShowsItAgain() throws Exception {
        String email = paidUserOnHome();
        open("Estrenos", 101);
        program.step("tap text:Calificar");
        // Four of the five stars.
        program.step("touch id:rating_bar_asset_detail_front 0.7");
        program.step("tap text:Enviar");
        for (int i = 0; i < 50 && server.store().rating(email, 101) == 0; i++) program.act("wait 0.1");
        assertEquals(4, server.store().rating(email, 101));

        program.step("back");
        open("Estrenos", 101);
        // The title's average, and the profile's own rating on the button.
        program.waitFor("text:4.0");
        ImageView rated = program.find("id:rate_button_layout").findViewById(R.id.button_image);
        assertEquals(R.drawable.ic_rate_4, shadowOf(rated.getDrawable()).getCreatedFromResId());
    }
}
