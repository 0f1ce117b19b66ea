package com.braveno;

import com.braveno.blimcore.network.RequestBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertTrue;

/** J30: a channel's info icon in Live TV opens its schedule: what the stand-in airs on it now and next. */
public class ChannelScheduleShowsTheStandInsListingsTest extends StartTest {
    @Test
    public void channelScheduleShowsTheStandInsListings() throws Exception {
        paidUserOnHome();
        program.step("tap text:TV EN VIVO");
        program.waitFor("id:item_live_info");
        program.step("tap id:item_live_info");
        program.waitFor("id:item_live_channel_listing_title");

        // The first channel of the day's guide, from local midnight as the app asks for it.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long from = midnight.getTimeInMillis(), now = System.currentTimeMillis();
        JsonObject channel = call(new RequestBuilder().getEpgRequest(String.valueOf(from), String.valueOf(from + 25 * 3600000L)))
                .getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat hour = new SimpleDateFormat("hh:mm a", Locale.ROOT);
        List<String> shown = program.texts();
        assertTrue(shown.contains(channel.get("title").getAsString()));
        int next = 0;
        for (JsonElement item : channel.getAsJsonArray("listings")) {
            JsonObject listing = item.getAsJsonObject(), show = listing.getAsJsonObject("program");
            long start = utc.parse(listing.get("startDate").getAsString()).getTime();
            if (start > now && next++ < 3) {
                // The next ones, each under its starting hour.
                String at = hour.format(start).toUpperCase();
                assertTrue(at, shown.contains(at));
                assertTrue(shown.get(shown.indexOf(at) + 1).equals(show.get("title").getAsString()));
            } else if (start <= now && utc.parse(listing.get("endDate").getAsString()).getTime() > now) {
                // The one on now, over the list.
                assertTrue(shown.contains(show.get("title").getAsString()));
                assertTrue(shown.contains(show.get("description").getAsString()));
            }
        }
    }
}
