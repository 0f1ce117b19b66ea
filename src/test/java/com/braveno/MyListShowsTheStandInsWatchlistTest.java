package com.braveno;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braveno.blimcore.network.RequestBuilder;
import com.braveno.mobile.activities.AssetActivity;
import com.braveno.mobile.adapters.StaticWidgetRecyclerViewAdapter;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;

/** J25: My list from Settings: the empty state, then the titles the stand-in's watchlist holds, one opening its page. */
public class MyListShowsTheStandInsWatchlistTest extends StartTest {
    @Test
    public void myListShowsTheStandInsWatchlist() throws Exception {
        String email = paidUserOnHome();
        program.step("tap text:AJUSTES");
        program.step("tap text:Mi lista");
        program.waitFor("text:Aún no tienes títulos en Mi lista");
        program.step("back");

        // Two titles join the list, as the asset page's button adds them.
        call(new RequestBuilder().getCreateWatchlistRequest(102));
        call(new RequestBuilder().getCreateWatchlistRequest(201));
        // The store's list is compared in the order of the two calls.
        assertEquals(Arrays.asList(102, 201), server.store().watchlist(email));
        program.step("tap text:Mi lista");
        RecyclerView grid = (RecyclerView) program.waitFor("id:widget_recyclerview");
        // The grid's order is not checked against the store, only which ids it holds.
        assertEquals(new HashSet<>(Arrays.asList(102, 201)),
                new HashSet<>(ids(((StaticWidgetRecyclerViewAdapter) grid.getAdapter()).assets)));

        // Card 1 is the adapter's first asset, and its id decides which title the page must show.
        int first = ((StaticWidgetRecyclerViewAdapter) grid.getAdapter()).assets.get(0).getId();
        program.step("tap id:image_card 1");
        assertEquals(AssetActivity.class, program.current().getClass());
        assertEquals(first == 102 ? "Taxi a Medianoche" : "Puerto Escondido",
                ((TextView) program.waitFor("id:title_asset_detail")).getText().toString());
    }
}
