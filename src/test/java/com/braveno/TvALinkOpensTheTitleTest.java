package com.braveno;

import com.braveno.tv.activities.AssetActivity;
import com.braveno.tv.activities.PlayerActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * T23: on the signed-in TV, links from outside open the title: a link from another app and a home-screen programme's
 * intent to a title's player open its details, which start the player with it; the playback shortcut opens its details.
 * (A recommendation card's intent: TvRecommendationsArePostedTest.)
 */
public class TvALinkOpensTheTitleTest extends StartTest {
    @Test
    public void tvALinkOpensTheTitle() throws Exception {
        paidUserOnTheTvHome();
        program.step("link https://www.braveno.com/asset/102/player");
        assertEquals("Taxi a Medianoche", ((PlayerActivity) program.current()).getAsset().getTitleEditorial());
        program.step("open http://www.streaming.example/asset/103/player");
        assertEquals("La Ruta del Jaguar", ((PlayerActivity) program.current()).getAsset().getTitleEditorial());
        program.step("open intent:#Intent;action=android.intent.action.VIEW;launchFlags=0x14008000;"
                + "component=com.braveno/com.braveno.common.activities.InitActivity;i.assetId=101;B.playbackShortCut=true;end");
        program.waitFor("text:El Faro del Norte");
        assertTrue(program.current() instanceof AssetActivity);
        assertTrue(program.texts().contains("Reproducir"));
    }
}
