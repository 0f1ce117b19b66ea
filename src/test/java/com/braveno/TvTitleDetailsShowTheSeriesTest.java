package com.braveno;

import com.braveno.tv.activities.AssetActivity;

import android.graphics.Rect;
import android.view.View;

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
        // The overview shows, whole on the screen, the year, the synopsis and Play.
        for (String shown : List.of("id:text_asset_detail_year", "id:text_asset_detail_synopsis", "id:button_asset_detail_play")) {
            View view = program.find(shown);
            Rect onScreen = new Rect();
            assertTrue(shown + " " + onScreen, view.getGlobalVisibleRect(onScreen) && onScreen.height() == view.getHeight());
        }
    }
}
