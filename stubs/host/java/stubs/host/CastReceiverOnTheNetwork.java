// Stand-in for a Cast receiver device on the phone's network (a host's part, not the app's): the one TV
// the runner makes appear ("cast appear"). It runs the app's receiver as far as the app's code needs:
// it keeps the media the app loads (its MediaInfo and custom data), reads the stream's manifest for
// its length and its audio and subtitle languages, plays, pauses and seeks it on the clock, switches
// its tracks, takes the app's messages on the app's namespace and reports its status back on it,
// each report naming the user whose media it plays.
package stubs.host;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CastReceiverOnTheNetwork {
    private static final Map<String, String> LANGUAGES = Map.of("es", "Español", "en", "Inglés");

    public final CastDevice device;
    /** Every message the app sent the device, in order. */
    public final List<String> messages = new ArrayList<>();
    /** Where the app listens for the device's messages: namespace → its callback. */
    private final Map<String, Cast.MessageReceivedCallback> listeners = new LinkedHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    /** The media the app loaded, and its custom data; null until a load. */
    public MediaInfo media;
    public JSONObject customData;
    /** idle, playing or paused. */
    public String state = "idle";
    public String audio = "";
    /** The subtitle language shown, "" for none. */
    public String subtitles = "";
    public double volume = 1.0;
    private long durationMillis;
    private long positionMillis;
    private long playingSince = -1;
    private final Map<String, String> audioTracks = new LinkedHashMap<>();
    private final Map<String, String> textTracks = new LinkedHashMap<>();

    CastReceiverOnTheNetwork(String name) {
        device = ReflectionHelpers.callConstructor(CastDevice.class,
                ClassParameter.from(String.class, "receiver-1"), ClassParameter.from(String.class, "127.0.0.1"),
                ClassParameter.from(String.class, name), ClassParameter.from(String.class, "Chromecast"),
                ClassParameter.from(String.class, "1"), ClassParameter.from(int.class, 8009),
                ClassParameter.from(List.class, new ArrayList<>()),
                ClassParameter.from(int.class, CastDevice.CAPABILITY_VIDEO_OUT | CastDevice.CAPABILITY_AUDIO_OUT),
                ClassParameter.from(int.class, 0), ClassParameter.from(String.class, "receiver-1"),
                ClassParameter.from(String.class, null), ClassParameter.from(int.class, 0),
                ClassParameter.from(String.class, null), ClassParameter.from(byte[].class, null),
                ClassParameter.from(String.class, null));
    }

    /** Where the media is now, in milliseconds: it runs on the clock while playing, up to its end. */
    public long position() {
        long position = playingSince < 0 ? positionMillis : positionMillis + SystemClock.uptimeMillis() - playingSince;
        return durationMillis > 0 ? Math.min(position, durationMillis) : position;
    }

    /** The loaded media's length, as its manifest gives it, in seconds. */
    public long durationSeconds() {
        return durationMillis / 1000;
    }

    void listen(String namespace, Cast.MessageReceivedCallback callback) {
        listeners.put(namespace, callback);
    }

    void stopListening(String namespace) {
        listeners.remove(namespace);
    }

    /** The app loads media: the device fetches its manifest, then plays it from the start position asked. */
    void load(MediaInfo info, boolean autoplay, long startMillis, JSONObject loadData) {
        media = info;
        customData = loadData != null ? loadData : info.getCustomData() != null ? info.getCustomData() : new JSONObject();
        readManifest(info.getContentId());
        JSONObject status = customData.optJSONObject("status");
        audio = status != null ? status.optString("audio", first(audioTracks)) : first(audioTracks);
        subtitles = status != null ? status.optString("subtitles", "") : "";
        positionMillis = info.getStreamType() == MediaInfo.STREAM_TYPE_LIVE ? 0 : startMillis;
        playingSince = -1;
        state = "paused";
        tell("loadedMetaData", status());
        if (autoplay) play();
    }

    void play() {
        if (media == null || playingSince >= 0) return;
        playingSince = SystemClock.uptimeMillis();
        state = "playing";
        tell("playing", true);
        tell("timeUpdate", times());
    }

    void pause() {
        if (media == null || playingSince < 0) return;
        positionMillis = position();
        playingSince = -1;
        state = "paused";
        tell("paused", true);
        tell("timeUpdate", times());
    }

    void seek(long millis) {
        if (media == null) return;
        positionMillis = Math.max(0, durationMillis > 0 ? Math.min(millis, durationMillis) : millis);
        if (playingSince >= 0) playingSince = SystemClock.uptimeMillis();
        tell("timeUpdate", times());
    }

    void stop() {
        if (media == null) return;
        media = null;
        playingSince = -1;
        state = "idle";
        tell("idle", true);
    }

    void setVolume(double level) {
        volume = level;
        tell("volume", level);
    }

    /** A message from the app on a namespace: the receiver's commands are status, audio and subtitles. */
    void receive(String namespace, String message) {
        messages.add(message);
        try {
            JSONObject json = new JSONObject(message);
            switch (json.optString("command")) {
                case "status":
                    tell("status", status());
                    if (media != null) tell("timeUpdate", times());
                    break;
                case "audio":
                    if (audioTracks.containsKey(json.optString("value"))) audio = json.optString("value");
                    tell("status", status());
                    break;
                case "subtitles":
                    Object value = json.opt("value");
                    subtitles = value instanceof String && textTracks.containsKey(value) ? (String) value : "";
                    tell("status", status());
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            // Not a command: the receiver ignores it.
        }
    }

    /** The device's status: its state and, with media, what it plays and its tracks. */
    private JSONObject status() {
        JSONObject value = new JSONObject();
        try {
            value.put("state", state);
            if (media == null) return value;
            MediaMetadata metadata = media.getMetadata();
            JSONObject asset = new JSONObject();
            boolean live = media.getStreamType() == MediaInfo.STREAM_TYPE_LIVE;
            asset.put("id", customData.opt(live ? "channelId" : "assetId"));
            asset.put("title", metadata != null ? metadata.getString(MediaMetadata.KEY_TITLE) : null);
            boolean episode = !live && metadata != null && metadata.getMediaType() == MediaMetadata.MEDIA_TYPE_TV_SHOW;
            asset.put("isEpisode", episode);
            if (episode) asset.put("episodeName", metadata.getString(MediaMetadata.KEY_SUBTITLE));
            asset.put("isLiveEvent", live);
            if (metadata != null && metadata.hasImages()) {
                String landscape = metadata.getImages().get(metadata.getImages().size() - 1).getUrl().toString();
                String portrait = metadata.getImages().get(0).getUrl().toString();
                asset.put("pictures", new JSONObject()
                        .put("landscape", new JSONObject().put("vga-landscape", new JSONObject().put("url", landscape)))
                        .put("portrait", new JSONObject().put("vga-portrait", new JSONObject().put("url", portrait))));
            }
            if (live) {
                asset.put("channelId", customData.opt("channelId"));
                value.put("epg", asset);
            } else {
                value.put("asset", asset);
            }
            JSONObject video = times();
            video.put("audioTracks", new JSONObject(audioTracks));
            video.put("textTracks", new JSONObject(textTracks));
            video.put("currentAudioTrack", audio);
            video.put("currentTextTrack", subtitles);
            video.put("volume", volume);
            value.put("video", video);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return value;
    }

    private JSONObject times() {
        try {
            return new JSONObject().put("currentTime", position() / 1000).put("duration", durationMillis / 1000);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends the app a message on each namespace it listens on, as the receiver's sender channel does. */
    private void tell(String type, Object value) {
        JSONObject message = new JSONObject();
        try {
            message.put("type", type);
            message.put("value", value);
            JSONObject user = customData != null ? customData.optJSONObject("user") : null;
            if (user != null && user.has("userId")) message.put("userId", user.get("userId"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String text = message.toString();
        for (Map.Entry<String, Cast.MessageReceivedCallback> listener : new ArrayList<>(listeners.entrySet())) {
            main.post(() -> listener.getValue().onMessageReceived(device, listener.getKey(), text));
        }
    }

    /** The media's length and its audio and subtitle languages, as its DASH manifest gives them. */
    private void readManifest(String address) {
        durationMillis = 0;
        audioTracks.clear();
        textTracks.clear();
        String manifest;
        try (InputStream in = new URL(address).openStream()) {
            manifest = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException | IllegalArgumentException e) {
            return;
        }
        Matcher duration = Pattern.compile("mediaPresentationDuration=\"PT(\\d+)S\"").matcher(manifest);
        if (duration.find()) durationMillis = Long.parseLong(duration.group(1)) * 1000;
        Matcher set = Pattern.compile("<AdaptationSet mimeType=\"(audio|text)/[^\"]*\" lang=\"([a-z]+)\"").matcher(manifest);
        while (set.find()) {
            String language = set.group(2);
            (set.group(1).equals("audio") ? audioTracks : textTracks).put(language, LANGUAGES.getOrDefault(language, language));
        }
    }

    private static String first(Map<String, String> tracks) {
        return tracks.isEmpty() ? "" : tracks.keySet().iterator().next();
    }
}
