/*
 * Opens the search page, checks its category tabs and genres, then opens Drama and checks that the
 * results page in: 48 titles at first and all 56 after scrolling.
 */
package com.braveno;

import com.braveno.mobile.fragments.SearchResultFragment;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J24: the search page's category tabs and their genres; a genre's titles, paged in as the list scrolls. */
public class BrowsingAGenreShowsItsTitlesPageByPageTest extends StartTest {
    @Test
    public void browsingAGenreShowsItsTitlesPageByPage() throws Exception {
        paidUserOnHome();
        program.step("tap text:BUSCAR");
        for (String text : new String[]{"Peliculas", "Series", "Drama", "Comedia", "Suspenso", "Ver todo"}) {
            program.find("text:" + text);
        }
        program.step("tap text:Drama");
        assertTrue(((androidx.fragment.app.FragmentActivity) program.current()).getSupportFragmentManager()
                .findFragmentByTag("SearchResultFragment") instanceof SearchResultFragment);
        List<Integer> dramas = standInSearch("", "Drama", "movie");
        // With 56 titles and only 48 shown at first, the last 8 arrive only after scrolling, so
        // paging is exercised.
        assertEquals(56, dramas.size());
        assertEquals(dramas.subList(0, 48), searchResults("id:layout_search_result_fragment_container"));
        // Swipes up until all 56 are listed. The loop stops after 20 swipes, so a list that stops
        // paging fails the assertion below instead of looping forever.
        for (int i = 0; i < 20 && searchResults("id:layout_search_result_fragment_container").size() < 56; i++) {
            program.step("swipe id:layout_search_result_fragment_container up");
        }
        assertEquals(dramas, searchResults("id:layout_search_result_fragment_container"));
    }
}
