package com.braveno;

import com.braveno.tv.activities.SeasonsActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** T10: on the TV, a series' Episodes button opens its seasons and the first season's episodes. */
public class TvEpisodesShowTheSeasonsTest extends StartTest {
    @Test
    public void tvEpisodesShowTheSeasons() throws Exception {
        seriesDetailsOnTheTv();
        program.waitFor("text:2 TEMPORADAS");
        program.step("tap id:button_asset_detail_episodes");
        program.waitFor("text:Temporada 2");
        assertTrue(program.current() instanceof SeasonsActivity);
        assertTrue(program.texts().toString(), program.texts().containsAll(List.of("Temporada 1",
                "1. T1 E1 El regreso", "2. T1 E2 La herencia", "3. T1 E3 Tormenta", "47 min")));
    }
}
