package com.braveno;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** J23: after a search with few matches, a short text searched with the keyboard's search key, its matches paged in as the list scrolls. */
public class SearchByTheKeyboardPagesThroughEveryMatchTest extends StartTest {
    @Test
    public void searchByTheKeyboardPagesThroughEveryMatch() throws Exception {
        paidUserOnHome();
        program.step("tap text:BUSCAR");
        // A short list first, whose end asks for a second page that comes back empty.
        program.step("tap id:edit_text_search_input");
        program.step("type id:edit_text_search_input mar");
        program.step("enter");
        program.step("swipe id:search_fragment_frame_layout up");
        program.step("swipe id:search_fragment_frame_layout up");
        assertEquals(standInSearch("mar", null, null), searchResults("id:search_fragment_frame_layout"));
        program.step("tap id:edit_text_search_input");
        program.step("type id:edit_text_search_input de");
        program.step("enter");
        List<Integer> matches = standInSearch("de", null, null);
        assertEquals(60, matches.size());
        // The first page holds 48; scrolling to the end brings the rest.
        assertEquals(matches.subList(0, 48), searchResults("id:search_fragment_frame_layout"));
        for (int i = 0; i < 20 && searchResults("id:search_fragment_frame_layout").size() < 60; i++) {
            program.step("swipe id:search_fragment_frame_layout up");
        }
        assertEquals(matches, searchResults("id:search_fragment_frame_layout"));
    }
}
