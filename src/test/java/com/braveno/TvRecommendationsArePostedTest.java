package com.braveno;

import com.braveno.tv.activities.AssetActivity;

import android.widget.TextView;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * T22: a TV on Android 7.1 (API 25; the receiver's branch for releases before the home-screen channels) starts up with
 * an account signed in: its boot receiver posts the first five titles the API recommends as recommendation cards, and
 * one of them opens that title's details (T23's recommendation intent).
 */
public class TvRecommendationsArePostedTest extends StartTest {
    @Test
    public void tvRecommendationsArePosted() throws Exception {
        paidUserOnTheTvHome();
        program.step("boot 25");
        List<String> posted = program.notifications();
        posted.sort(null);
        assertEquals(List.of("Ecos de Sal / RECOMENDADO PARA TI", "El Faro del Norte / RECOMENDADO PARA TI",
                "La Ruta del Jaguar / RECOMENDADO PARA TI", "Noche Roja / RECOMENDADO PARA TI",
                "Taxi a Medianoche / RECOMENDADO PARA TI"), posted);
        program.step("notification Noche Roja");
        program.waitFor("text:Noche Roja");
        assertTrue(program.current() instanceof AssetActivity);
        // Each card opens its own title, not the one posted last.
        program.step("notification Ecos de Sal");
        assertEquals("Ecos de Sal", ((TextView) program.waitFor("id:text_title")).getText().toString());
    }
}
