package app.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.braveno.Blim;
import com.braveno.R;
import com.braveno.blimcore.data.managers.DataManager;
import com.braveno.blimcore.data.models.asset.Asset;
import com.braveno.blimcore.data.models.asset.Episode;
import com.braveno.blimcore.data.models.asset.File;
import com.braveno.blimcore.data.models.asset.Season;
import com.braveno.blimcore.data.models.asset.Video;
import com.braveno.blimcore.data.models.asset.View;
import com.braveno.blimcore.data.models.user.Profile;
import com.braveno.blimcore.utils.ImageUtils;
import com.braveno.common.utils.ProfilesListManager;
import com.braveno.mobile.activities.CastControllerActivity;
import com.braveno.mobile.activities.PlayerActivity;
import com.google.android.gms.cast.MediaInfo;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.cast.CustomDataBuilder;

/**
 * type 0 loads the asset onto the current cast session and opens the cast controller. type 1 hands
 * the counters to an audio listener, and any other type to a video listener. target and argument
 * are cast according to type.
 */
public final class PlayerTaskRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object argument;

    public PlayerTaskRunnable(Object obj, Object obj2, int i) {
        this.type = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                PlayerActivity activity = (PlayerActivity) this.target;
                Asset asset = (Asset) this.argument;
                // Nothing happens without a current session and a remote media client.
                p6.d_2 session = activity.castContext.d().c();
                if (session != null) {
                    q6.h_2 remoteMediaClient = session.k();
                    if (remoteMediaClient != null) {
                        int position;
                        // The start position in seconds comes from the saved view position of the
                        // activity's episode, or of castAsset when there is no episode. It is 0
                        // when that position is missing or a lookup throws NullPointerException.
                        try {
                            Episode currentEpisode = activity.episode;
                            if (currentEpisode != null) {
                                if (currentEpisode.getView() != null && activity.episode.getView().getPosition() != null) {
                                    position = activity.episode.getView().getPosition();
                                } else {
                                    position = 0;
                                }
                            } else {
                                Asset castAsset = activity.castAsset;
                                if (castAsset != null && castAsset.getView() != null
                                        && activity.castAsset.getView().getPosition() != null) {
                                    position = activity.castAsset.getView().getPosition();
                                } else {
                                    position = 0;
                                }
                            }
                        } catch (NullPointerException e1) {
                            e1.printStackTrace();
                            position = 0;
                        }
                        o6.i_2 metadata;
                        // Category "movie", in any case, uses metadata type 1 with no subtitle.
                        // Every other category uses type 2 and reads activity.episode, which must
                        // be non-null here.
                        if (asset.getCategory() != null && asset.getCategory().equalsIgnoreCase("movie")) {
                            metadata = new o6.i_2(1);
                        } else {
                            metadata = new o6.i_2(2);
                            metadata.G("com.google.android.gms.cast.metadata.SUBTITLE", activity.episode.getTitleEditorial());
                        }
                        metadata.G("com.google.android.gms.cast.metadata.TITLE", asset.getTitleEditorial());
                        // Portrait is added first, then landscape, both from the HDPI image
                        // profiles, each with width and height 0.
                        z6.a_2 portraitImage = new z6.a_2(Uri.parse(ImageUtils.getPicture(asset,
                                Blim.appContext.getString(R.string.IMAGE_PROFILE_PORTRAIT_DENSITY_HDPI), Boolean.TRUE)), 0, 0);
                        metadata.d.add(portraitImage);
                        z6.a_2 landscapeImage = new z6.a_2(Uri.parse(ImageUtils.getPicture(asset,
                                Blim.appContext.getString(R.string.IMAGE_PROFILE_LANDSCAPE_DENSITY_HDPI), Boolean.FALSE)), 0, 0);
                        metadata.d.add(landscapeImage);
                        Episode episode = activity.episode;
                        JSONObject customData;
                        // Movie custom data is built inline: assetId, the user's token, session
                        // and id, and a status whose currentTime is the asset's own view position,
                        // or 0. A JSONException or NullPointerException discards partial data and
                        // sends an empty object.
                        if (asset.getCategory() != null && ac.i_2.E(asset.getCategory(), "movie", true)) {
                            customData = new JSONObject();
                            try {
                                customData.put("assetId", asset.getId());
                                JSONObject user = new JSONObject();
                                DataManager instance = DataManager.getInstance();
                                user.put("accessToken", instance.getUser().getAccessToken());
                                DataManager instance1 = DataManager.getInstance();
                                user.put("sessionId", instance1.getUser().getSessionId());
                                DataManager instance2 = DataManager.getInstance();
                                user.put("userId", instance2.getUser().getId());
                                customData.put("user", user);
                                JSONObject status = new JSONObject();
                                View view = asset.getView();
                                int currentTime;
                                Integer viewPosition;
                                if (view != null && (viewPosition = view.getPosition()) != null) {
                                    currentTime = viewPosition;
                                } else {
                                    currentTime = 0;
                                }
                                status.put("currentTime", currentTime);
                                Profile profile = ProfilesListManager.currentProfile;
                                // audio is set only when a current profile with a language exists.
                                if (profile != null) {
                                    String language = profile.getLanguage();
                                    if (language != null) {
                                        status.put("audio", language);
                                        if (!d4.a_2.c(language, "es")) {
                                            status.put("subtitles", "es");
                                        }
                                    }
                                }
                                customData.put("status", status);
                            } catch (JSONException e1) {
                                Log.d("Chromecast JSON", "Error");
                                customData = new JSONObject();
                            } catch (NullPointerException e1) {
                                Log.d("Chromecast JSON", "Error");
                                customData = new JSONObject();
                            }
                        } else if (episode != null) {
                            customData = CustomDataBuilder.fromEpisode(episode);
                        } else if (asset.getCurrentEpisode() != null) {
                            customData = CustomDataBuilder.fromEpisode(asset.getCurrentEpisode());
                        } else {
                            customData = CustomDataBuilder.fromEpisode(
                                    (Episode) ((Season) asset.getSeasons().get(0)).getEpisodes().get(0));
                        }
                        // path of the first "mpd" file of the first video, or empty
                        String path = "";
                        if (asset.getVideos().size() > 0) {
                            Iterator<File> iterator = ((Video) asset.getVideos().get(0)).getFiles().iterator();
                            while (iterator.hasNext()) {
                                File file = iterator.next();
                                if (file.getType() != null && file.getType().equalsIgnoreCase("mpd")) {
                                    path = file.getPath();
                                    break;
                                }
                            }
                        }
                        MediaInfo info = new MediaInfo(path, -1, null, null, -1L, null, null, null, null, null,
                                null, null, -1L, null, null);
                        // path is null only when the matched file has a null path; an empty path
                        // passes.
                        if (path == null) {
                            throw new IllegalArgumentException("contentID cannot be null");
                        }
                        int streamType;
                        // MediaInfo stream type 2 is live and 1 is buffered; both lie in the
                        // accepted range -1 to 2.
                        if (activity.isLive()) {
                            streamType = 2;
                        } else {
                            streamType = 1;
                        }
                        if (streamType < -1 || streamType > 2) {
                            throw new IllegalArgumentException("invalid stream type");
                        }
                        info.e = streamType;
                        info.f = "mime";
                        info.g = metadata;
                        info.t = customData;
                        // Seconds to milliseconds, e.g. 90 becomes 90000. The product is computed
                        // in int before widening, so positions above 2147483 s wrap.
                        long startPosition = position * 1000;
                        Boolean autoplay = Boolean.TRUE;
                        // Both operands are constants and 1.0 lies within 0.5 to 2.0, so this
                        // never throws.
                        if (Double.compare(1.0, 2.0) > 0 || Double.compare(1.0, 0.5) < 0) {
                            throw new IllegalArgumentException("playbackRate must be between PLAYBACK_RATE_MIN and PLAYBACK_RATE_MAX");
                        }
                        o6.h_2 loadRequest = new o6.h_2(info, null, autoplay, startPosition, 1.0, null, null, null, null,
                                null, null, 0L);
                        // The check's message requires the main thread, so this task must be
                        // posted there.
                        a7.p_2.d("Must be called from the main thread.");
                        // Without y(), the load request is not sent; q6.h_2.u is called with 17
                        // instead.
                        if (!remoteMediaClient.y()) {
                            q6.h_2.u(17, null);
                        } else {
                            q6.h_2.t(new q6.n(remoteMediaClient, loadRequest));
                        }
                        // The player is left before the controller opens. Starting from the
                        // application context needs FLAG_ACTIVITY_NEW_TASK (0x10000000);
                        // 0x40000000 is FLAG_ACTIVITY_NO_HISTORY.
                        activity.onBackPressed();
                        Intent intent = new Intent(activity.getApplicationContext(), CastControllerActivity.class);
                        intent.setFlags(intent.getFlags() | 0x40000000 | 0x10000000);
                        intent.putExtra("fromApp", true);
                        activity.getApplicationContext().startActivity(intent);
                    }
                }
                return;
            }
            case 1: {
                com.google.android.exoplayer2.audio.a_2.a_3 dispatcher = (com.google.android.exoplayer2.audio.a_2.a_3) this.target;
                y4.d_2 counters = (y4.d_2) this.argument;
                // makes the counters' latest values visible to this thread
                synchronized (counters) {}
                com.google.android.exoplayer2.audio.a_2 listener = dispatcher.b;
                listener.e(counters);
                return;
            }
            // Any type other than 0 and 1 lands here; no lock is taken before the hand-off.
            default: {
                com.google.android.exoplayer2.video.a_2.a_3 dispatcher = (com.google.android.exoplayer2.video.a_2.a_3) this.target;
                y4.d_2 counters = (y4.d_2) this.argument;
                com.google.android.exoplayer2.video.a_2 listener = dispatcher.b;
                listener.t(counters);
                return;
            }
        }
    }
}
