package com.braveno;


import org.junit.Test;

import com.braveno.blimcore.network.RequestBuilder;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J16: the personal rows on Home, computed by the stand-in from what the profile watched. */
public class HomeShowsContinueWatchingWatchAgainAndRecommendedRowsTest extends StartTest {
    @Test
    public void homeShowsContinueWatchingWatchAgainAndRecommendedRows() throws Exception {
        String email = register();
        makePaid(email);
        server.store().personalize(email);
        logIn(email, "secret1");
        program.waitFor("id:button_onboarding_continue");
        // The profile watched ten minutes of one film and all of another, as the player reports it.
        watch(101, 10110, 600, 5820);
        watch(102, 10210, 5400, 5400);
        program.step("tap id:button_onboarding_continue");

        program.waitFor("text:CONTINUAR VIENDO");
        assertEquals(Collections.singletonList(101), ids(row("CONTINUAR VIENDO")));
        program.find("text:87 min restantes");
        assertEquals(Collections.singletonList(102), ids(row("VOLVER A VER")));
        // Recommendations follow what was watched, and leave out what was seen to the end.
        List<Integer> recommended = ids(row("RECOMENDADOS"));
        assertFalse(recommended.contains(102));
        List<Integer> expected = new ArrayList<>();
        for (JsonElement item : call(new RequestBuilder().getRecommendedAssetsRequestV2(null)).getAsJsonObject().getAsJsonArray("items")) {
            expected.add(item.getAsJsonObject().get("id").getAsInt());
        }
        assertEquals(expected, recommended);
    }
}
