package com.braveno;

import android.graphics.Rect;
import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** T8: on the TV, a hub of the menu opens its grid from the stand-in, paged, and its genre rows grids of that genre; a 401 signs out. */
public class TvHubGridFiltersByGenreTest extends StartTest {
    @Test
    public void tvHubGridFiltersByGenre() throws Exception {
        String email = paidUserOnTheTvHome();
        // Peliculas, a hub: the centre key opens its "Todos" row and a row per genre.
        program.step("key dpad_down");
        program.step("key dpad_center");
        program.waitFor("text:Drama");
        // The grid's heading: the hub's title clear of the menu, then the genre's, apart.
        Rect menu = new Rect(), title = new Rect(), genre = new Rect();
        program.find("id:browse_headers_root").getGlobalVisibleRect(menu);
        View heading = program.find("id:tv_rows_fragment_header");
        heading.findViewById(R.id.row_header).getGlobalVisibleRect(title);
        heading.findViewById(R.id.row_header_description).getGlobalVisibleRect(genre);
        assertTrue(menu + " " + title + " " + genre, title.left >= menu.right && genre.left - title.right > 4 * heading.getResources().getDisplayMetrics().density);
        // Into the "Todos" grid (5 a row): the focused card shows its title; the 7th row is on the hub's second page.
        program.step("key dpad_right");
        program.waitFor("text:El Faro del Norte");
        for (int i = 0; i < 6; i++) program.step("key dpad_down");
        program.waitFor("text:Campanas de Otono");
        // The Drama row's grid.
        program.step("key dpad_left");
        program.step("key dpad_down");
        program.step("key dpad_right");
        program.waitFor("text:El Faro del Norte");
        program.step("key dpad_right");
        program.waitFor("text:Taxi a Medianoche");
        // The session ended on the server: the next genre's page answers 401, which signs out to the intro.
        server.store().endSessions(email);
        program.step("key dpad_left");
        program.step("key dpad_left");
        program.step("key dpad_down");
        program.waitFor("id:button_intro_register");
    }
}
