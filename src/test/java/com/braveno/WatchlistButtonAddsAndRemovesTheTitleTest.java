/*
 * Toggles the title's watchlist button twice. Each time it polls the server's watchlist for the
 * account and checks the icon resource the button shows.
 */
package com.braveno;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J21: the header's watchlist button adds the title to the stand-in's watchlist and takes it off again. */
public class WatchlistButtonAddsAndRemovesTheTitleTest extends StartTest {
    @Test
    public void watchlistButtonAddsAndRemovesTheTitle() throws Exception {
        String email = paidUserOnHome();
        open("Estrenos", 101);
        program.step("tap text:Mi lista");
        waitForWatchlist(email, Collections.singletonList(101));
        // Once the title is on the list, the button shows the delete icon.
        assertEquals(R.drawable.ic_delete_profile, icon());

        program.step("tap text:Mi lista");
        waitForWatchlist(email, Collections.emptyList());
        assertEquals(R.drawable.ic_add_watchlist, icon());
    }

    private void waitForWatchlist(String email, List<Integer> expected) {
        // Polls at most 50 waits of 0.1 s, 5 seconds, so the app's request can reach the server
        // before the comparison.
        for (int i = 0; i < 50 && !server.store().watchlist(email).equals(expected); i++) program.act("wait 0.1");
        assertEquals(expected, server.store().watchlist(email));
    }

    private int icon() {
        View button = program.find("id:watchlist_button_layout");
        // Robolectric's shadow gives the resource id the drawable was created from, so the icons
        // are compared by id and not by pixels.
        return shadowOf(((ImageView) button.findViewById(R.id.button_image)).getDrawable()).getCreatedFromResId();
    }
}
