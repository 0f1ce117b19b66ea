package com.braveno;

import android.widget.TextView;

import com.braveno.mobile.activities.AssetActivity;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** J23: typed text is searched once the typing stops, the matches show, the field clears, and a match opens its page. */
public class SearchByTypedTextShowsTheStandInsMatchesTest extends StartTest {
    @Test
    public void searchByTypedTextShowsTheStandInsMatches() throws Exception {
        paidUserOnHome();
        program.step("tap text:BUSCAR");
        program.step("tap id:edit_text_search_input");
        program.step("type id:edit_text_search_input faro");
        assertEquals(Collections.singletonList(101), standInSearch("faro", null, null));
        assertEquals(standInSearch("faro", null, null), searchResults("id:search_fragment_frame_layout"));

        // The clear button empties the field and leaves the matches shown.
        program.step("tap id:button_search_input_clear");
        assertEquals("", ((TextView) program.find("id:edit_text_search_input")).getText().toString());
        program.step("tap id:image_card 1");
        assertEquals(AssetActivity.class, program.current().getClass());
        assertEquals("El Faro del Norte", ((TextView) program.waitFor("id:title_asset_detail")).getText().toString());
    }
}
