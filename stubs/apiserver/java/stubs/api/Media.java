// Stand-in media for the API stand-in: the fragmented MP4 segments and WebVTT subtitles that its DASH
// manifests name, generated here (nothing is fetched). Video and audio are protected with Common
// Encryption for Widevine, as the service's streams are: a player needs a licence to play them, and the
// stand-in's licence server refuses every request. The sample bytes stand for coded, encrypted frames
// and are never decoded.
package stubs.api;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;
import java.util.UUID;

final class Media {
    static final int SEGMENT_MILLIS = 4000;
    private static final byte[] WIDEVINE = bytes(0xed, 0xef, 0x8b, 0xa9, 0x79, 0xd6, 0x4a, 0xce, 0xa3, 0xc8, 0x27, 0xdc, 0xd5, 0x1d, 0x21, 0xed);
    private static final int[] IDENTITY = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};

    private Media() {
    }

    /** The key a content's streams are encrypted with is named by this id, derived from the content. */
    static UUID keyId(int contentId) {
        return UUID.nameUUIDFromBytes(("content-" + contentId).getBytes(StandardCharsets.UTF_8));
    }

    /** The Widevine PSSH box naming the content and its key, as the manifest and the init segments carry it. */
    static String psshBase64(int contentId) {
        return Base64.getEncoder().encodeToString(pssh(contentId));
    }

    /** The initialization segment of a representation: {@code 720p}, {@code 360p} or {@code audio-LANG}. */
    static byte[] init(int contentId, String representation) {
        boolean audio = representation.startsWith("audio-");
        byte[] entry = audio
                ? box("enca", new byte[6], shorts(1), new byte[8], shorts(2, 16, 0, 0), ints(44100 << 16),
                esds(), sinf("mp4a", contentId))
                : box("encv", new byte[6], shorts(1), new byte[16], shorts(width(representation), height(representation)),
                ints(0x480000, 0x480000, 0), shorts(1), new byte[32], shorts(0x18, 0xffff),
                avcC(width(representation), height(representation)), sinf("avc1", contentId));
        String language = audio ? (representation.endsWith("-en") ? "eng" : "spa") : "und";
        byte[] trak = box("trak",
                full("tkhd", 0, 7, ints(0, 0, 1, 0, 0), new byte[8], shorts(0, 0, audio ? 0x100 : 0, 0), ints(IDENTITY),
                        ints(audio ? 0 : width(representation) << 16, audio ? 0 : height(representation) << 16)),
                box("mdia",
                        full("mdhd", 0, 0, ints(0, 0, 1000, 0), shorts(packLanguage(language), 0)),
                        full("hdlr", 0, 0, ints(0), ascii(audio ? "soun" : "vide"), new byte[12], bytes(0)),
                        box("minf", audio ? full("smhd", 0, 0, new byte[4]) : full("vmhd", 0, 1, new byte[8]),
                                box("dinf", full("dref", 0, 0, ints(1), full("url ", 0, 1))),
                                box("stbl", full("stsd", 0, 0, ints(1), entry), full("stts", 0, 0, ints(0)),
                                        full("stsc", 0, 0, ints(0)), full("stsz", 0, 0, ints(0, 0)), full("stco", 0, 0, ints(0))))));
        return concat(box("ftyp", ascii("iso6"), ints(0), ascii("iso6dash")),
                box("moov",
                        full("mvhd", 0, 0, ints(0, 0, 1000, 0, 0x10000), shorts(0x100, 0), new byte[8], ints(IDENTITY),
                                new byte[24], ints(2)),
                        trak,
                        box("mvex", full("trex", 0, 0, ints(1, 1, 0, 0, 0))),
                        pssh(contentId)));
    }

    /** Media segment NUMBER (from 1) of a representation: one sample of SEGMENT_MILLIS, encrypted. */
    static byte[] segment(int contentId, String representation, long number) {
        Random random = new Random(contentId * 31L + number * 7919L + representation.hashCode());
        byte[] sample = new byte[representation.startsWith("audio-") ? 512 : 4096];
        random.nextBytes(sample);
        if (!representation.startsWith("audio-")) {
            // One NAL unit with its four-byte length, as an H.264 sample in MP4 is framed.
            ByteBuffer.wrap(sample).putInt(sample.length - 4).put((byte) 0x65);
        }
        long start = (number - 1) * SEGMENT_MILLIS;
        byte[] moof = moof(number, start, 0, sample.length);
        moof = moof(number, start, moof.length + 8, sample.length);
        return concat(moof, box("mdat", sample));
    }

    /** Subtitles in LANGUAGE for a content: a cue each minute naming the title and the time. */
    static String subtitles(String title, String language, int durationSeconds) {
        StringBuilder vtt = new StringBuilder("WEBVTT\n");
        for (int minute = 0; minute * 60 < durationSeconds; minute++) {
            vtt.append(String.format("\n%02d:%02d:01.000 --> %02d:%02d:05.000\n%s (%s, %d min)\n",
                    minute / 60, minute % 60, minute / 60, minute % 60, title, language, minute));
        }
        return vtt.toString();
    }

    private static byte[] moof(long number, long start, int dataOffset, int size) {
        return box("moof", full("mfhd", 0, 0, ints((int) number)),
                box("traf", full("tfhd", 0, 0x20000, ints(1)),
                        full("tfdt", 1, 0, ByteBuffer.allocate(8).putLong(start).array()),
                        full("trun", 0, 0x301, ints(1, dataOffset, SEGMENT_MILLIS, size))));
    }

    private static byte[] pssh(int contentId) {
        UUID key = keyId(contentId);
        byte[] content = ("content-" + contentId).getBytes(StandardCharsets.UTF_8);
        // Widevine's PSSH data: key_id (field 2) and content_id (field 4), as protocol buffer fields.
        byte[] data = concat(bytes(0x12, 16), uuid(key), bytes(0x22, content.length), content);
        return full("pssh", 0, 0, WIDEVINE, ints(data.length), data);
    }

    private static byte[] sinf(String format, int contentId) {
        return box("sinf", box("frma", ascii(format)), full("schm", 0, 0, ascii("cenc"), ints(0x10000)),
                box("schi", full("tenc", 0, 0, bytes(0, 0, 1, 0), uuid(keyId(contentId)), bytes(8), new byte[8])));
    }

    /** AAC-LC, 44.1 kHz, stereo. */
    private static byte[] esds() {
        return full("esds", 0, 0, bytes(0x03, 25, 0, 1, 0, 0x04, 17, 0x40, 0x15, 0, 0, 0),
                ints(128000, 128000), bytes(0x05, 2, 0x12, 0x10, 0x06, 1, 0x02));
    }

    /** An H.264 Main profile configuration whose sequence parameter set gives the picture size. */
    private static byte[] avcC(int width, int height) {
        Bits sps = new Bits();
        sps.bits(0x67, 8).bits(77, 8).bits(0x40, 8).bits(31, 8);
        int heightInBlocks = (height + 15) / 16;
        sps.ue(0).ue(0).ue(2).ue(1).bits(0, 1).ue(width / 16 - 1).ue(heightInBlocks - 1).bits(1, 1).bits(1, 1);
        if (heightInBlocks * 16 != height) {
            sps.bits(1, 1).ue(0).ue(0).ue(0).ue((heightInBlocks * 16 - height) / 2);
        } else {
            sps.bits(0, 1);
        }
        byte[] spsBytes = sps.bits(0, 1).bits(1, 1).bytes();
        byte[] pps = bytes(0x68, 0xce, 0x3c, 0x80);
        return box("avcC", bytes(1, 77, 0x40, 31, 0xff, 0xe1), shorts(spsBytes.length), spsBytes, bytes(1), shorts(pps.length), pps);
    }

    private static int width(String representation) {
        return representation.equals("360p") ? 640 : 1280;
    }

    private static int height(String representation) {
        return representation.equals("360p") ? 360 : 720;
    }

    private static int packLanguage(String language) {
        return ((language.charAt(0) - 0x60) << 10) | ((language.charAt(1) - 0x60) << 5) | (language.charAt(2) - 0x60);
    }

    /** Writes bits and Exp-Golomb codes, then the bytes with emulation prevention, as H.264 NAL units need. */
    private static final class Bits {
        private final StringBuilder bits = new StringBuilder();

        Bits bits(int value, int count) {
            for (int i = count - 1; i >= 0; i--) bits.append((value >> i) & 1);
            return this;
        }

        Bits ue(int value) {
            int length = Integer.toBinaryString(value + 1).length();
            return bits(0, length - 1).bits(value + 1, length);
        }

        byte[] bytes() {
            while (bits.length() % 8 != 0) bits.append(0);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int zeros = 0;
            for (int i = 0; i < bits.length(); i += 8) {
                int b = Integer.parseInt(bits.substring(i, i + 8), 2);
                if (zeros >= 2 && b <= 3) {
                    out.write(3);
                    zeros = 0;
                }
                out.write(b);
                zeros = b == 0 ? zeros + 1 : 0;
            }
            return out.toByteArray();
        }
    }

    private static byte[] box(String type, byte[]... parts) {
        byte[] body = concat(parts);
        return concat(ints(body.length + 8), ascii(type), body);
    }

    private static byte[] full(String type, int version, int flags, byte[]... parts) {
        return box(type, concat(ints((version << 24) | flags), concat(parts)));
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.write(part, 0, part.length);
        return out.toByteArray();
    }

    private static byte[] ints(int... values) {
        ByteBuffer buffer = ByteBuffer.allocate(values.length * 4);
        for (int value : values) buffer.putInt(value);
        return buffer.array();
    }

    private static byte[] shorts(int... values) {
        ByteBuffer buffer = ByteBuffer.allocate(values.length * 2);
        for (int value : values) buffer.putShort((short) value);
        return buffer.array();
    }

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] uuid(UUID id) {
        return ByteBuffer.allocate(16).putLong(id.getMostSignificantBits()).putLong(id.getLeastSignificantBits()).array();
    }
}
