package com.braveno;

import com.google.android.gms.cast.MediaInfo;

import org.junit.Test;

import stubs.host.CastReceiverOnTheNetwork;

import static org.junit.Assert.assertEquals;

/**
 * J45: Play on a title while connected loads it on the TV, with the user's session and the saved
 * position as custom data, and opens the cast controller; its play/pause, seek bar, 15 s back and volume
 * bar act on the TV.
 */
public class CastingATitleTest extends StartTest {
    @Test
    public void castingATitle() throws Exception {
        paidUserOnHome();
        CastReceiverOnTheNetwork tv = connectToTheTv();
        open("Estrenos", 101);
        program.act("tap id:button_asset_detail_header_play");
        program.waitFor("text:Transmitiendo en Sala");
        program.settle();
        assertEquals(MediaInfo.STREAM_TYPE_BUFFERED, tv.media.getStreamType());
        assertEquals(101, tv.customData.getInt("assetId"));
        assertEquals("playing", tv.state);
        program.find("text:El Faro del Norte");

        program.step("tap id:image_play_pause");
        assertEquals("paused", tv.state);
        program.step("touch id:seekbar_progress 0.5");
        assertEquals(tv.durationSeconds() / 2, tv.position() / 1000, 2);
        long middle = tv.position() / 1000;
        program.step("tap id:image_rewind_15");
        assertEquals(middle - 15, tv.position() / 1000, 1);
        program.step("touch id:seekbar_volume 0.3");
        assertEquals(0.3, tv.volume, 0.02);
        program.step("tap id:image_play_pause");
        assertEquals("playing", tv.state);
    }
}
