/*
 * Checks that the TV launcher's "Recomendados" channel, read after the TV home settles, holds the
 * first 20 recommended titles the API returns, each as its title and player link, in any order.
 */
package com.braveno;

import com.braveno.blimcore.network.RequestBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** T20: the TV home's start fills the TV launcher's "Recomendados" channel with the stand-in's first 20 recommendations. */
public class TvHomeScreenChannelShowsTheRecommendationsTest extends StartTest {
    @Test
    public void tvHomeScreenChannelShowsTheRecommendations() throws Exception {
        paidUserOnTheTvHome();
        program.settle();
        List<String> expected = new ArrayList<>();
        for (JsonElement item : call(new RequestBuilder().getRecommendedAssetsRequest(null)).getAsJsonArray()) {
            JsonObject asset = item.getAsJsonObject();
            // Only the first 20 items are kept, so 25 recommendations give 20 expected entries.
            if (expected.size() < 20) expected.add(asset.get("titleEditorial").getAsString() + " | http://www.streaming.example/asset/" + asset.get("id").getAsInt() + "/player");
        }
        List<String> shown = program.homeScreen();
        assertEquals("channel Recomendados", shown.get(0));
        List<String> programmes = new ArrayList<>();
        // Each line is trimmed, and its last " | " field is cut off so it matches the expected
        // "title | link" form.
        for (String line : shown.subList(1, shown.size())) programmes.add(line.trim().replaceAll(" \\| [^|]*$", ""));
        // Both lists are sorted so the comparison ignores the channel's order.
        programmes.sort(null);
        expected.sort(null);
        assertEquals(expected, programmes);
    }
}
