package com.braveno;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J23: a search that matches nothing shows the empty view. */
public class SearchForTextNothingMatchesShowsTheEmptyViewTest extends StartTest {
    @Test
    public void searchForTextNothingMatchesShowsTheEmptyView() throws Exception {
        paidUserOnHome();
        program.step("tap text:BUSCAR");
        program.step("tap id:edit_text_search_input");
        program.step("type id:edit_text_search_input zzzzz");
        // No search key is pressed, so typing alone must bring the empty view.
        assertEquals(0, standInSearch("zzzzz", null, null).size());
        program.waitFor("text:No encontramos títulos con esa búsqueda");
    }
}
