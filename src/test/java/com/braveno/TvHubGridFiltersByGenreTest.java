package com.braveno;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** T8: on the TV, a hub of the menu opens its grid from the stand-in, and a genre row narrows it. */
public class TvHubGridFiltersByGenreTest extends StartTest {
    @Test
    public void tvHubGridFiltersByGenre() throws Exception {
        paidUserOnTheTvHome();
        program.step("key dpad_down");
        program.waitFor("text:Ecos de Sal");
        program.step("key dpad_center");
        program.waitFor("text:Drama");
        program.step("key dpad_down");
        program.waitFor("text:El Faro del Norte");
        assertFalse(program.texts().toString(), program.texts().contains("Ecos de Sal"));
    }
}
