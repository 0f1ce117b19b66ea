package com.braveno;

import com.braveno.tv.activities.SearchActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** T12: on the TV, a credit of a title's details lists that person's titles from the stand-in. */
public class TvCreditShowsThePersonsTitlesTest extends StartTest {
    @Test
    public void tvCreditShowsThePersonsTitles() throws Exception {
        seriesDetailsOnTheTv();
        program.waitFor("text:Tomas Rey");
        program.step("tap text:Tomas Rey");
        program.waitFor("text:El Faro del Norte");
        assertTrue(program.current() instanceof SearchActivity);
        assertTrue(program.texts().contains("Puerto Escondido"));
        assertFalse(program.texts().contains("Taxi a Medianoche"));
    }
}
