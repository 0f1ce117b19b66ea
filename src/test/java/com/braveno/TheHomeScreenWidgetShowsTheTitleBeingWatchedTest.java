package com.braveno;

import com.braveno.mobile.activities.PlayerActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J50: the home-screen widget shows the titles the profile is watching, from the stand-in (none before log-in); a tap plays one. */
public class TheHomeScreenWidgetShowsTheTitleBeingWatchedTest extends StartTest {
    @Test
    public void theHomeScreenWidgetShowsTheTitleBeingWatched() throws Exception {
        // Placed before log-in, it has no title to show.
        program.step("widget place");
        assertEquals(List.of(), program.widgetShows());
        paidUserOnHome();
        watch(101, 10110, 600, 5820);
        // Once the profile watches a title, it shows it.
        program.step("wait 1");
        assertEquals(List.of("El Faro del Norte"), program.widgetShows());
        // Its link opens the title's player, which offers to go on from where the profile left it.
        program.step("widget tap 1");
        program.waitFor("text:Seguir viendo");
        assertEquals(PlayerActivity.class, program.current().getClass());
        assertTrue(program.texts().contains("El Faro del Norte"));
        // Tapped again while that player is open, it opens the title and its player again.
        program.step("widget tap 1");
        program.waitFor("text:Seguir viendo");
        assertEquals(PlayerActivity.class, program.current().getClass());
    }
}
