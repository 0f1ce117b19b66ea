package com.braveno;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.braveno.mobile.activities.AssetActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J15: Home's stage carousel, its rows as the stand-in's page lists them, the ad card, and a row paging on. */
public class HomeShowsTheStageItsRowsAndAnAdAndPagesARowTest extends StartTest {
    @Test
    public void homeShowsTheStageItsRowsAndAnAdAndPagesARow() throws Exception {
        paidUserOnHome();
        // The stage turns through the four titles of its collection, with a dot for each.
        assertEquals(4, ((LinearLayout) program.find("id:view_pager_indicator_layout")).getChildCount());
        for (String row : new String[]{"Estrenos", "Dramas", "Series", "Peliculas"}) program.find("text:" + row);
        assertEquals(java.util.Arrays.asList(102, 201, 101, 103), ids(row("Estrenos")));
        // The page's ad for position 2 shows between the rows.
        program.find("id:item_ad_image");

        // The movies row holds a first page of 20 and asks the server for the next as it is swiped to its end.
        assertEquals(20, row("Peliculas").size());
        for (int i = 0; i < 10 && row("Peliculas").size() == 20; i++) program.step("swipe text:Peliculas left");
        assertEquals(40, row("Peliculas").size());

        // The title on the stage opens its page.
        ViewPager stage = (ViewPager) program.find("id:view_pager_aspot");
        String[] stageTitles = {"Taxi a Medianoche", "Puerto Escondido", "El Faro del Norte", "La Ruta del Jaguar"};
        String shown = stageTitles[stage.getCurrentItem() % 4];
        program.step("tap text:" + shown);
        assertEquals(program.texts().toString(), AssetActivity.class, program.current().getClass());
        assertEquals(shown, ((TextView) program.waitFor("id:title_asset_detail")).getText().toString());
    }
}
