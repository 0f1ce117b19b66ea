/*
 * Opens series 201 and checks the season summary and season 1's three episodes. It then picks
 * season 2 and expects its episodes, with season 1's first gone.
 */
package com.braveno;

import org.junit.Test;

import static org.junit.Assert.assertFalse;

/** J18: a series' episodes, and the season picker switching them to another season's. */
public class SeasonPickerShowsTheChosenSeasonsEpisodesTest extends StartTest {
    @Test
    public void seasonPickerShowsTheChosenSeasonsEpisodes() throws Exception {
        paidUserOnHome();
        open("Estrenos", 201);
        program.waitFor("text:2022 2 Temporadas · 6 Episodios");
        // The swipe brings the episode rows below the season number into view before they are
        // looked for.
        program.step("swipe id:text_asset_detail_season_number up");
        for (String episode : new String[]{"1. T1 E1 El regreso", "2. T1 E2 La herencia", "3. T1 E3 Tormenta"}) {
            program.waitFor("text:" + episode);
        }

        // The current season's label is tapped, then season 2 is chosen.
        program.step("tap text:TEMPORADA 1");
        program.step("tap text:TEMPORADA 2");
        program.step("swipe id:text_asset_detail_season_number up");
        program.waitFor("text:1. T2 E1 Nuevas reglas");
        program.waitFor("text:3. T2 E3 Marea alta");
        assertFalse(program.texts().contains("1. T1 E1 El regreso"));
    }
}
