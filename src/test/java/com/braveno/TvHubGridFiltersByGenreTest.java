package com.braveno;

import org.junit.Test;

/** T8: on the TV, a hub of the menu opens its grid from the stand-in, and its genre rows grids of that genre. */
public class TvHubGridFiltersByGenreTest extends StartTest {
    @Test
    public void tvHubGridFiltersByGenre() throws Exception {
        paidUserOnTheTvHome();
        // Peliculas, a hub: the centre key opens its "Todos" row and a row per genre.
        program.step("key dpad_down");
        program.step("key dpad_center");
        program.waitFor("text:Drama");
        program.step("key dpad_down");
        // Into the Drama grid: the focused card shows its title.
        program.step("key dpad_right");
        program.waitFor("text:El Faro del Norte");
        program.step("key dpad_right");
        program.waitFor("text:Taxi a Medianoche");
    }
}
