package com.braveno;

import com.braveno.blimcore.network.RequestBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import android.view.ViewGroup;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J31: a programme in a channel's schedule shows its details, and "Ir al canal" goes back to the channel's schedule and player. */
public class ProgramDetailsGoesBackToTheChannelTest extends StartTest {
    @Test
    public void programDetailsGoesBackToTheChannel() throws Exception {
        paidUserOnHome();
        program.step("tap text:TV EN VIVO");
        program.waitFor("id:item_live_info");
        program.step("tap id:item_live_info");
        String channel = ((android.widget.TextView) program.waitFor("id:item_epg_live_channel_title")).getText().toString();
        // Index 1 is the listing after the one airing now, and the same hour must show again once
        // the channel is back.
        String hour = ((android.widget.TextView) program.find("id:item_live_channel_listing_hour", 1)).getText().toString();

        // The first programme after the one on now, as the stand-in airs it on the channel today.
        JsonObject next = null;
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis();
        // Asks the EPG for the next 86400000 ms, which is 24 hours from now.
        for (JsonElement item : call(new RequestBuilder().getEpgRequest(String.valueOf(now), String.valueOf(now + 86400000L)))
                .getAsJsonObject().getAsJsonArray("data")) {
            if (item.getAsJsonObject().get("title").getAsString().equals(channel)) {
                // Listing 1 matches the hour read above. If several channels share the name, the
                // last one wins, and if none does, next stays null.
                next = item.getAsJsonObject().getAsJsonArray("listings").get(1).getAsJsonObject().getAsJsonObject("program");
            }
        }

        program.step("tap id:item_live_channel_listing_title");
        program.waitFor("text:" + next.get("title").getAsString());
        program.waitFor("text:" + next.get("description").getAsString());

        program.step("tap text:Ir al canal");
        assertFalse(program.texts().contains("Ir al canal"));
        program.waitFor("text:" + hour);
        assertTrue(program.texts().contains(channel));
        assertTrue(((ViewGroup) program.find("id:layout_fragment_epg_live_player")).getChildCount() > 0);
    }
}
