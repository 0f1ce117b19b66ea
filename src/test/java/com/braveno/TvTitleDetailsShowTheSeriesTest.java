package com.braveno;

import com.braveno.tv.activities.AssetActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** T9: on the TV, a title of the home opens its details: seasons, play, episodes, recommended titles and credits. */
public class TvTitleDetailsShowTheSeriesTest extends StartTest {
    @Test
    public void tvTitleDetailsShowTheSeries() throws Exception {
        seriesDetailsOnTheTv();
        program.waitFor("text:2 TEMPORADAS");
        assertTrue(program.current() instanceof AssetActivity);
        assertTrue(program.texts().toString(), program.texts().containsAll(List.of("EPISODIO 1 / TEMPORADA 1", "Episodios",
                "Recomendados", "El Faro del Norte", "Créditos", "Tomas Rey", "Pablo Ibarra")));
    }
}
