package com.braveno;

import com.google.android.gms.cast.MediaInfo;

import org.junit.Test;

import stubs.host.CastReceiverOnTheNetwork;

import static org.junit.Assert.assertEquals;

/**
 * J47: choosing a live channel while connected loads its live stream on the TV, with the channel and
 * the user's session as custom data; the mini controller then shows what the TV plays.
 */
public class CastingAChannelTest extends StartTest {
    @Test
    public void castingAChannel() throws Exception {
        paidUserOnHome();
        CastReceiverOnTheNetwork tv = connectToTheTv();
        program.step("tap text:TV EN VIVO");
        program.step("tap text:Series Plus");
        assertEquals(MediaInfo.STREAM_TYPE_LIVE, tv.media.getStreamType());
        assertEquals(20, tv.customData.getInt("channelId"));
        assertEquals("playing", tv.state);
        program.find("text:Transmitiendo en Sala");
    }
}
