/*
 * Runs one of three deferred tasks chosen by type. Code 0 sends the given asset to the current
 * Cast receiver. It reads a resume position, builds metadata and receiver custom data, picks the
 * stream path, and loads it through the session's RemoteMediaClient. It then leaves the player and
 * opens CastControllerActivity. Code 1 and every other code forward decoder counters to an
 * ExoPlayer audio or video event dispatcher.
 */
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
                // target must be the PlayerActivity and argument the Asset to cast. Without a
                // current Cast session or a remote media client, the branch does nothing.
                PlayerActivity activity = (PlayerActivity) this.target;
                Asset asset = (Asset) this.argument;
                com.google.android.gms.cast.framework.CastSession session = activity.eventBus.getSessionManager().getCurrentCastSession();
                if (session != null) {
                    com.google.android.gms.cast.framework.media.RemoteMediaClient remoteMediaClient = session.getRemoteMediaClient();
                    if (remoteMediaClient != null) {
                        int position;
                        // The resume position comes from the activity's episode when there is one,
                        // otherwise from the activity's own asset, not the argument. A missing
                        // view or position gives 0, and so does any NullPointerException thrown
                        // while reading.
                        try {
                            Episode currentEpisode = activity.episode;
                            if (currentEpisode != null) {
                                if (currentEpisode.getView() != null && activity.episode.getView().getPosition() != null) {
                                    position = activity.episode.getView().getPosition();
                                } else {
                                    position = 0;
                                }
                            } else {
                                Asset castAsset = activity.asset;
                                if (castAsset != null && castAsset.getView() != null
                                        && activity.asset.getView().getPosition() != null) {
                                    position = activity.asset.getView().getPosition();
                                } else {
                                    position = 0;
                                }
                            }
                        } catch (NullPointerException e1) {
                            e1.printStackTrace();
                            position = 0;
                        }
                        com.google.android.gms.cast.MediaMetadata metadata;
                        // A category equal to "movie", ignoring case, picks metadata type 1. Any
                        // other category, null included, picks type 2 and takes its subtitle from
                        // activity.episode.
                        if (asset.getCategory() != null && asset.getCategory().equalsIgnoreCase("movie")) {
                            metadata = new com.google.android.gms.cast.MediaMetadata(1);
                        } else {
                            metadata = new com.google.android.gms.cast.MediaMetadata(2);
                            metadata.putString("com.google.android.gms.cast.metadata.SUBTITLE", activity.episode.getTitleEditorial());
                        }
                        metadata.putString("com.google.android.gms.cast.metadata.TITLE", asset.getTitleEditorial());
                        // A portrait image is added before a landscape one. Each is built from an
                        // ImageUtils URL with a density string resource and zero width and height.
                        com.google.android.gms.common.images.WebImage portraitImage = new com.google.android.gms.common.images.WebImage(Uri.parse(ImageUtils.getPicture(asset,
                                Blim.instance.getString(R.string.IMAGE_PROFILE_PORTRAIT_DENSITY_HDPI), Boolean.TRUE)), 0, 0);
                        metadata.addImage(portraitImage);
                        com.google.android.gms.common.images.WebImage landscapeImage = new com.google.android.gms.common.images.WebImage(Uri.parse(ImageUtils.getPicture(asset,
                                Blim.instance.getString(R.string.IMAGE_PROFILE_LANDSCAPE_DENSITY_HDPI), Boolean.FALSE)), 0, 0);
                        metadata.addImage(landscapeImage);
                        Episode episode = activity.episode;
                        JSONObject customData;
                        // Movies get custom data assembled inline. Other assets use
                        // CustomDataBuilder with the activity's episode, else the asset's current
                        // episode, else the first episode of the first season.
                        if (asset.getCategory() != null && asset.getCategory().equalsIgnoreCase("movie")) {
                            customData = new JSONObject();
                            try {
                                customData.put("assetId", asset.getId());
                                JSONObject user = new JSONObject();
                                DataManager instance = DataManager.getInstance();
                                // The access token, session id and user id all come from the
                                // DataManager user. A null user throws NullPointerException, which
                                // the catch below handles.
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
                                // Unlike the resume position above, currentTime comes from the
                                // argument asset's own view.
                                if (view != null && (viewPosition = view.getPosition()) != null) {
                                    currentTime = viewPosition;
                                } else {
                                    currentTime = 0;
                                }
                                status.put("currentTime", currentTime);
                                Profile profile = ProfilesListManager.currentProfile;
                                // audio is set only when the profile has a language, and subtitles
                                // are set to "es" only when that language is not "es". For
                                // example, "en" sends audio en with subtitles es, while "es" sends
                                // audio es with no subtitles.
                                if (profile != null) {
                                    String language = profile.getLanguage();
                                    if (language != null) {
                                        status.put("audio", language);
                                        if (!language.equals("es")) {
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
                                // The type match ignores case and skips files with no type, and
                                // the first match stops the loop.
                                if (file.getType() != null && file.getType().equalsIgnoreCase("mpd")) {
                                    path = file.getPath();
                                    break;
                                }
                            }
                        }
                        MediaInfo.Builder info = new MediaInfo.Builder(path);
                        if (path == null) {
                            throw new IllegalArgumentException("contentID cannot be null");
                        }
                        int streamType;
                        // Live playback uses stream type 2 and everything else uses 1; both pass
                        // the range check below.
                        if (activity.isLive()) {
                            streamType = 2;
                        } else {
                            streamType = 1;
                        }
                        if (streamType < -1 || streamType > 2) {
                            throw new IllegalArgumentException("invalid stream type");
                        }
                        info.setStreamType(streamType);
                        info.setContentType("mime");
                        info.setMetadata(metadata);
                        info.setCustomData(customData);
                        // The load request's current time is in milliseconds, so the stored
                        // seconds are multiplied by 1000; for example, 95 becomes 95000. The
                        // product is computed as an int and then widened to long.
                        long startPosition = position * 1000;
                        Boolean autoplay = Boolean.TRUE;
                        if (Double.compare(1.0, 2.0) > 0 || Double.compare(1.0, 0.5) < 0) {
                            throw new IllegalArgumentException("playbackRate must be between PLAYBACK_RATE_MIN and PLAYBACK_RATE_MAX");
                        }
                        // The request carries the media info built above, with autoplay on, the
                        // computed start time and rate 1.0.
                        com.google.android.gms.cast.MediaLoadRequestData loadRequest = new com.google.android.gms.cast.MediaLoadRequestData.Builder().setMediaInfo(info.build()).setAutoplay(autoplay)
                                .setCurrentTime(startPosition).setPlaybackRate(1.0).build();
                        // RemoteMediaClient.load must be called from the main thread, so this task must be
                        // posted there.
                        remoteMediaClient.load(loadRequest);
                        // After the load is sent, the player is backed out of, and the Cast
                        // controller is started from the application context with fromApp set to
                        // true.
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
                // target and argument must be the dispatcher and its DecoderCounters; a mismatched
                // pair fails the cast when run executes.
                com.google.android.exoplayer2.audio.AudioRendererEventListener.EventDispatcher dispatcher = (com.google.android.exoplayer2.audio.AudioRendererEventListener.EventDispatcher) this.target;
                com.google.android.exoplayer2.decoder.DecoderCounters counters = (com.google.android.exoplayer2.decoder.DecoderCounters) this.argument;
                dispatcher.disabled(counters);
                return;
            }
            default: {
                // Every code other than 0 and 1 lands here, so an unknown code is handled as a
                // video renderer enable event.
                com.google.android.exoplayer2.video.VideoRendererEventListener.EventDispatcher dispatcher = (com.google.android.exoplayer2.video.VideoRendererEventListener.EventDispatcher) this.target;
                com.google.android.exoplayer2.decoder.DecoderCounters counters = (com.google.android.exoplayer2.decoder.DecoderCounters) this.argument;
                dispatcher.enabled(counters);
                return;
            }
        }
    }
}
