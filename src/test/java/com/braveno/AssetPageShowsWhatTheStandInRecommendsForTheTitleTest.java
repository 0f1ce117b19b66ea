/*
 * Checks that the because-you-watched row on title 101's page lists exactly the asset ids the API
 * returns for that title, in the same order.
 */
package com.braveno;

import androidx.recyclerview.widget.RecyclerView;

import com.braveno.blimcore.network.RequestBuilder;
import com.braveno.mobile.adapters.StaticWidgetRecyclerViewAdapter;
import com.google.gson.JsonElement;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J19: the because-you-watched row on a title's page holds what the stand-in recommends for that title. */
public class AssetPageShowsWhatTheStandInRecommendsForTheTitleTest extends StartTest {
    @Test
    public void assetPageShowsWhatTheStandInRecommendsForTheTitle() throws Exception {
        paidUserOnHome();
        open("Estrenos", 101);
        program.waitFor("text:Títulos similares");
        List<Integer> expected = new ArrayList<>();
        for (JsonElement item : call(new RequestBuilder().getBecauseYouWatchedAssetsRequestV2(101)).getAsJsonObject().getAsJsonArray("items")) {
            expected.add(item.getAsJsonObject().get("id").getAsInt());
        }
        // An empty list would let the final equality pass against an empty row, so the test
        // requires at least one item.
        assertFalse(expected.isEmpty());
        RecyclerView row = (RecyclerView) program.waitFor("id:widget_recyclerview");
        // The ids are compared as ordered lists, so a row with the right titles in another order
        // fails.
        assertEquals(expected, ids(((StaticWidgetRecyclerViewAdapter) row.getAdapter()).assets));
    }
}
