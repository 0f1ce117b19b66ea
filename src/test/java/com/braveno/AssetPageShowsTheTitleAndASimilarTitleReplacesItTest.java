/*
 * Checks a title's page opened from the Estrenos row: each header text and button appears, then
 * tapping the first similar-title card replaces the page with that title's page.
 */
package com.braveno;

import android.widget.TextView;

import com.braveno.blimcore.network.RequestBuilder;
import com.braveno.mobile.activities.AssetActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J17: a title's page from Home, its header and buttons, and a similar title opening in its place. */
public class AssetPageShowsTheTitleAndASimilarTitleReplacesItTest extends StartTest {
    @Test
    public void assetPageShowsTheTitleAndASimilarTitleReplacesIt() throws Exception {
        paidUserOnHome();
        open("Estrenos", 101);
        assertEquals(AssetActivity.class, program.current().getClass());
        for (String text : new String[]{"El Faro del Norte", "2019 97 min", "B",
                "Una farera solitaria recibe cartas de un naufrago que nadie recuerda. El invierno guarda la respuesta.",
                "Actores: Lucia Ferrer, Tomas Rey.", "Dirección: Ana Valdes.", "Mi lista", "Calificar", "Títulos similares"}) {
            program.waitFor("text:" + text);
        }
        program.find("id:button_asset_detail_header_play");

        // The expected title comes from the API's because-you-watched list for asset 101, so the
        // test follows whatever the server returns instead of a fixed name.
        String first = call(new RequestBuilder().getBecauseYouWatchedAssetsRequestV2(101)).getAsJsonObject()
                .getAsJsonArray("items").get(0).getAsJsonObject().get("title").getAsString();
        // The test expects card 1 to show item 0 of that list, and the screen must still be an
        // AssetActivity afterwards.
        program.step("tap id:image_card 1");
        assertEquals(AssetActivity.class, program.current().getClass());
        assertEquals(first, ((TextView) program.waitFor("id:title_asset_detail")).getText().toString());
    }
}
