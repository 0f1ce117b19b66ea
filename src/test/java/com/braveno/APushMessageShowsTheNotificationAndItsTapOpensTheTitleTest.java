package com.braveno;

import com.braveno.mobile.activities.AssetActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J51: a continue-watching push shows its notification with the title's picture; a tap on it opens the title's page
 * and, as its link asks, the player, which meets the refused licence.
 */
public class APushMessageShowsTheNotificationAndItsTapOpensTheTitleTest extends StartTest {
    @Test
    public void aPushMessageShowsTheNotificationAndItsTapOpensTheTitle() throws Exception {
        paidUserOnHome();
        program.step("push lp_version=1 lp_message=Sigue viendo El Faro del Norte lp_imageUrl=" + server.baseUrl()
                + "img/101-landscape.png deeplink=http://www.braveno.com/asset/101/player");
        assertEquals(List.of("Sigue viendo El Faro del Norte (with a picture)"), program.notifications());
        program.step("notification Sigue viendo El Faro del Norte");
        program.waitFor("id:button_asset_detail_header_play");
        assertEquals(AssetActivity.class, program.current().getClass());
        List<String> shown = program.texts();
        assertTrue(shown.toString(), shown.contains("El Faro del Norte") && shown.contains("toast: No se pudo retomar el video. (4)"));
        assertEquals(List.of(), program.notifications());
    }
}
