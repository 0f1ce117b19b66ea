package com.braveno;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import app.core.AppHelper;

import com.braveno.blimcore.network.RequestBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J28: TV EN VIVO lists the stand-in's channels with what each plays now; the first plays in the
 * mini player, which asks the stand-in for its licence until the code gives up; another channel,
 * a fling back to the first, full screen with its volume and mute, and back to the list. A line-up without channels shows its
 * empty screen, whose button goes back home.
 */
public class WatchingALiveChannelTest extends StartTest {
    @Test
    public void watchingALiveChannel() throws Exception {
        paidUserOnHome();
        int toasts = ShadowToast.shownToastCount();
        program.step("tap text:TV EN VIVO");
        long now = System.currentTimeMillis();
        for (JsonElement element : call(new RequestBuilder().getEpgRequest(String.valueOf(now), String.valueOf(now + 1000)))
                .getAsJsonObject().getAsJsonArray("data")) {
            JsonObject channel = element.getAsJsonObject();
            program.find("text:" + channel.get("title").getAsString());
            JsonObject onNow = channel.getAsJsonArray("listings").get(0).getAsJsonObject();
            program.find("text:" + onNow.getAsJsonObject("program").get("title").getAsString());
        }
        // Noticias 24 plays first; the refused licence ends in the code's error after its retries.
        errorAfter(toasts);
        assertEquals(Collections.singleton("9"), new java.util.HashSet<>(server.store().licenceRequests()));

        toasts = ShadowToast.shownToastCount();
        program.act("tap text:Series Plus");
        errorAfter(toasts);
        assertTrue(server.store().licenceRequests().contains("20"));
        int asked = server.store().licenceRequests().size();
        toasts = ShadowToast.shownToastCount();
        program.act("fling id:videoSurface left");
        errorAfter(toasts);
        assertEquals("9", server.store().licenceRequests().get(asked));

        // A tap on the mini player takes it to full screen; a tap there shows the controls, whose close goes back.
        program.act("tap id:videoSurface");
        assertEquals(View.GONE, program.current().findViewById(com.braveno.R.id.layout_container_live_channel).getVisibility());
        program.act("tap id:videoSurface");
        volumeBarAndMuteSetTheVolume();
        program.act("tap id:image_button_close");
        program.settle();
        program.find("text:Series Plus");

        // A channel's logo is cut to its content, last column and row included: an opaque 4x4 logo stays 4x4.
        Bitmap logo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.RED);
        Bitmap cropped = AppHelper.cropBitmap(logo);
        assertEquals(4, cropped.getWidth());
        assertEquals(4, cropped.getHeight());
    }

    @Test
    public void aLineUpWithoutChannelsShowsTheEmptyScreen() throws Exception {
        server.removeChannels();
        paidUserOnHome();
        program.step("tap text:TV EN VIVO");
        program.find("text:No hay canales disponibles por ahora.");
        program.step("tap text:Ir al inicio");
        program.find("text:Estrenos");
    }

    /** Lets the app run until a toast follows the given count of them: the channel's error. */
    private void errorAfter(int toasts) {
        for (int i = 0; i < 300 && ShadowToast.shownToastCount() <= toasts; i++) program.act("wait 0.1");
        assertEquals("No se pudo reproducir el canal. (7)", ShadowToast.getTextOfLatestToast());
    }
}
