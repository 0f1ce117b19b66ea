/*
 * Sends a live channel to the receiver of the current cast session. loadMedia looks up the
 * session's remote media client and the channel's first stream whose type is "mpd", and reports
 * false when either is missing. Otherwise it builds TV-show metadata from the channel title, the
 * on-air program title and the first picture version. It attaches the channel id and the signed-in
 * user's tokens as custom JSON, then asks the client to load it. True therefore means the load was
 * sent, not that playback began.
 */
package castsupport;

import android.content.Context;
import android.net.Uri;

import com.braveno.blimcore.data.managers.DataManager;
import com.braveno.blimcore.data.models.epg.Channel;
import com.braveno.blimcore.data.models.epg.Listing;
import com.braveno.blimcore.data.models.epg.Stream;
import com.braveno.blimcore.data.models.user.User;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;

import org.json.JSONException;
import org.json.JSONObject;

import callbacks.BooleanCallback;

/**
 * Loads a live channel on the cast device of the current session: its "mpd" stream as a live
 * stream, the listing on air as metadata, and the user's session as custom data, in the shape the
 * player sends for assets. The callback, when given, hears whether the load was sent.
 */
public final class CastLoader {
    private CastLoader() {
    }

    public static void loadMedia(Context context, Channel channel, Listing listing, BooleanCallback callback) {
        CastSession session = CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession();
        // Without a current session the client stays null, which ends the call with false below.
        RemoteMediaClient client = session != null ? session.getRemoteMediaClient() : null;
        String url = null;
        for (Stream stream : channel.getStreams()) {
            // The type is matched case-insensitively and the loop stops at the first match;
            // streams with a null type are skipped.
            if (stream.getType() != null && stream.getType().equalsIgnoreCase("mpd")) {
                url = stream.getPath();
                break;
            }
        }
        if (client == null || url == null) {
            if (callback != null) callback.accept(false);
            return;
        }
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_TV_SHOW);
        // A channel without a title still gets a title entry, an empty one.
        metadata.putString(MediaMetadata.KEY_TITLE, channel.getTitle() != null ? channel.getTitle() : "");
        if (listing != null && listing.getProgram() != null && listing.getProgram().getTitle() != null) {
            metadata.putString(MediaMetadata.KEY_SUBTITLE, listing.getProgram().getTitle());
        }
        // Only the first picture version is sent, and only when the list has at least one entry.
        if (channel.getPicture() != null && channel.getPicture().getVersions() != null
                && !channel.getPicture().getVersions().isEmpty()) {
            metadata.addImage(new WebImage(Uri.parse(channel.getPicture().getVersions().get(0).getLink())));
        }
        JSONObject customData = new JSONObject();
        try {
            customData.put("channelId", channel.getId());
            User user = DataManager.getInstance().getUser();
            if (user != null) {
                // The session block is left out entirely when nobody is signed in, so the receiver
                // then gets only the channel id.
                JSONObject sessionData = new JSONObject();
                sessionData.put("accessToken", user.getAccessToken());
                sessionData.put("sessionId", user.getSessionId());
                sessionData.put("userId", user.getId());
                customData.put("user", sessionData);
            }
        } catch (JSONException e) {
            // On a JSON failure the partly filled object is dropped, so the receiver gets empty
            // custom data rather than half a session.
            customData = new JSONObject();
        }
        MediaInfo media = new MediaInfo.Builder(url)
                .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                .setContentType("application/dash+xml")
                .setMetadata(metadata)
                .setCustomData(customData)
                .build();
        // Autoplay is on and the start position is 0.
        client.load(media, true, 0);
        if (callback != null) callback.accept(true);
    }
}
