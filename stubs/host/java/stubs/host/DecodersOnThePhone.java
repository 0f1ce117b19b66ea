// Stand-in for the phone's video and audio decoders (a host's part, not the app's): registers with
// Robolectric's MediaCodec shadows an H.264 and an AAC decoder such as phones have, so that a player
// selects the tracks a phone would play. Each hands its input on as its output; nothing is decoded.
package stubs.host;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

public final class DecodersOnThePhone {
    private DecodersOnThePhone() {
    }

    public static void install() {
        add("c2.android.avc.decoder", MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080),
                new MediaCodecInfo.CodecProfileLevel[]{level(MediaCodecInfo.CodecProfileLevel.AVCProfileHigh,
                        MediaCodecInfo.CodecProfileLevel.AVCLevel41)},
                new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible});
        add("c2.android.aac.decoder", MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 48000, 2),
                new MediaCodecInfo.CodecProfileLevel[]{level(MediaCodecInfo.CodecProfileLevel.AACObjectLC, 0)}, new int[0]);
    }

    private static void add(String name, MediaFormat format, MediaCodecInfo.CodecProfileLevel[] levels, int[] colorFormats) {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setIsEncoder(false).setProfileLevels(levels).setColorFormats(colorFormats).build())
                .build());
        ShadowMediaCodec.addDecoder(name, new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, (in, out) -> out.put(in)));
    }

    private static MediaCodecInfo.CodecProfileLevel level(int profile, int level) {
        MediaCodecInfo.CodecProfileLevel profileLevel = new MediaCodecInfo.CodecProfileLevel();
        profileLevel.profile = profile;
        profileLevel.level = level;
        return profileLevel;
    }
}
