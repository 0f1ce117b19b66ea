package com.braveno;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.braveno.mobile.activities.AssetActivity;
import com.braveno.mobile.activities.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J48: links to the app's site open the screen each names: from the browser (a second title after a first one's player
 * too), from a push's extra, from a Leanplum message while the app runs, and from a title on Home's stage; a link of a
 * kind the app doesn't know opens Home.
 */
public class LinksOpenTheScreensTheyNameTest extends StartTest {
    @Test
    public void linksOpenTheScreensTheyName() throws Exception {
        premiumUserOnHome();
        // A title on the stage that links to the site opens through its link.
        ViewPager stage = (ViewPager) program.waitFor("id:view_pager_aspot");
        stage.setCurrentItem(stage.getCurrentItem() - stage.getCurrentItem() % 4 + 1);
        program.step("tap text:Puerto Escondido");
        assertEquals(AssetActivity.class, program.current().getClass());
        assertTrue(program.current().getIntent().hasExtra("isFromChromecastDisconnection"));
        program.waitFor("text:2022 2 Temporadas · 6 Episodios");
        program.step("back");

        // A title's player from the browser: its page, then its player, which meets the refused licence and closes.
        program.step("link https://www.braveno.com/asset/102/player");
        assertEquals(AssetActivity.class, program.current().getClass());
        assertEquals("Taxi a Medianoche", ((TextView) program.find("id:title_asset_detail")).getText().toString());
        assertTrue(program.texts().contains("toast: No se pudo retomar el video. (4)"));
        // A second title from outside, after that player: its page shows it.
        program.step("link https://www.braveno.com/asset/107");
        assertEquals("Las Tres Hermanas", ((TextView) program.find("id:title_asset_detail")).getText().toString());

        // My downloads, from a notification's extra as the system hands it to the app's icon.
        program.step("launch deeplink=https://www.braveno.com/cuenta/descargas");
        program.find("text:Aún no tienes descargas");

        // A search, from a Leanplum message's open-URL action while the app is on screen.
        program.step("leanplum Open URL blim URL=https://www.braveno.com/search?q=jaguar");
        assertEquals("jaguar", ((TextView) program.find("id:edit_text_search_input")).getText().toString());
        assertEquals(java.util.List.of(103), searchResults("id:search_fragment_frame_layout"));

        // A link the app doesn't know starts it on Home.
        program.step("link https://www.braveno.com/algo/raro");
        assertEquals(MainActivity.class, program.current().getClass());
        program.waitFor("text:Estrenos");
    }
}
