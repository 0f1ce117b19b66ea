package com.braveno;

import android.widget.TextView;

import com.braveno.blimcore.network.RequestBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertNotEquals;

/** J29: the EPG grid shows the stand-in's channels and programmes for today, then for the day picked in the date picker. */
public class EpgGridShowsTheChosenDaysProgrammesTest extends StartTest {
    @Test
    public void epgGridShowsTheChosenDaysProgrammes() throws Exception {
        paidUserOnHome();
        program.step("tap text:TV EN VIVO");
        program.step("tap id:action_bar_selector_live_epg");
        // The clock the app reads (Robolectric's own clock stands still between steps).
        Calendar today = Calendar.getInstance();
        Locale spanish = new Locale("es", "MX");
        program.waitFor("text:Hoy, " + new SimpleDateFormat("d 'de' MMMM", spanish).format(today.getTime()));
        // Each channel and its programme at the time the grid opens on, as the stand-in holds them.
        for (String shown : airing(shownFrom(today))) {
            program.waitFor("text:" + shown);
        }

        Calendar tomorrow = (Calendar) today.clone();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        program.step("tap id:text_date_selector_title");
        program.step("tap text:" + new SimpleDateFormat("EEEE, d 'de' MMMM", spanish).format(tomorrow.getTime()));
        program.waitFor("text:" + new SimpleDateFormat("d 'de' MMMM", spanish).format(tomorrow.getTime()));
        program.waitFor("text:12:00 AM");
        List<String> expected = airing(shownFrom(tomorrow));
        // The stand-in airs something else at that hour today, so the grid shows the chosen day's own.
        assertNotEquals(airing(shownFrom(tomorrow) - 24 * 3600000L), expected);
        for (String shown : expected) {
            program.waitFor("text:" + shown);
        }

        // Late in the evening the grid opens on the day's last half hour, which can't come first on the screen.
        Calendar late = Calendar.getInstance();
        late.set(Calendar.HOUR_OF_DAY, 23);
        late.set(Calendar.MINUTE, 45);
        if (late.before(Calendar.getInstance())) late.add(Calendar.DAY_OF_YEAR, 1);
        program.step("clock +" + ((late.getTimeInMillis() - System.currentTimeMillis()) / 60000 + 1) + "m");
        program.step("tap text:INICIO");
        program.step("tap text:TV EN VIVO");
        program.step("tap id:action_bar_selector_live_epg");
        program.waitFor("text:Hoy, " + new SimpleDateFormat("d 'de' MMMM", spanish).format(late.getTime()));
        for (String shown : airing(late.getTimeInMillis())) {
            program.waitFor("text:" + shown);
        }
    }

    /** The time of the day the grid's time bar starts from on the screen. */
    private long shownFrom(Calendar day) throws Exception {
        Calendar shown = Calendar.getInstance();
        shown.setTime(new SimpleDateFormat("hh:mm a", Locale.getDefault())
                .parse(((TextView) program.find("id:item_epg_timebar_text", 1)).getText().toString()));
        Calendar at = (Calendar) day.clone();
        at.set(Calendar.HOUR_OF_DAY, shown.get(Calendar.HOUR_OF_DAY));
        at.set(Calendar.MINUTE, shown.get(Calendar.MINUTE));
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        return at.getTimeInMillis();
    }

    /** Each channel's title and the title of the programme the stand-in's EPG holds at that moment. */
    private List<String> airing(long at) throws Exception {
        List<String> titles = new ArrayList<>();
        JsonElement epg = call(new RequestBuilder().getEpgRequest(String.valueOf(at), String.valueOf(at + 1)));
        for (JsonElement channel : epg.getAsJsonObject().getAsJsonArray("data")) {
            JsonObject listing = channel.getAsJsonObject().getAsJsonArray("listings").get(0).getAsJsonObject();
            titles.add(channel.getAsJsonObject().get("title").getAsString());
            titles.add(listing.getAsJsonObject("program").get("title").getAsString());
        }
        return titles;
    }
}
