/*
 * Collects quality counters for one playback session into the PlaybackExperienceLogger it is
 * given, acting as analytics, media source and DRM listener at once. Media loads feed latency
 * samples and bitrates. State changes give the startup time and stalls, and playing changes add up
 * the time played. Errors and dropped frames are counted. Each logger update is skipped when the
 * logger is null, while played time is tracked regardless.
 */
package app.playback;

import android.os.SystemClock;

import com.braveno.Blim;
import com.braveno.blimcore.network.NetworkManager;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

/**
 * Watches one playback session (media loads, DRM, player state) and feeds its counters into the
 * session's PlaybackExperienceLogger: load latency, bitrate, startup time, stalls by network and
 * playback minute, dropped frames, errors and the time actually played.
 */
public class PlaybackListener implements AnalyticsListener, MediaSourceEventListener, DrmSessionEventListener {
    public final DefaultTrackSelector trackSelector;
    public final PlaybackExperienceLogger logger;
    /**
     * Startup time is measured from here, when the listener is constructed.
     */
    public final long createdAtMs = SystemClock.elapsedRealtime();
    public boolean startupReported = false;
    /**
     * Set on ready and cleared on the next stall, so the buffering before the first ready is not a
     * stall and repeated buffering states count once.
     */
    public boolean wasReady = false;
    /**
     * -1 while not playing; otherwise the elapsed-realtime start of the current playing stretch.
     */
    public long playingSinceMs = -1;
    public long playedDurationMs = 0;

    public PlaybackListener(DefaultTrackSelector trackSelector, PlaybackExperienceLogger logger) {
        this.trackSelector = trackSelector;
        this.logger = logger;
    }

    /**
     * The time spent playing so far, counting the current stretch.
     */
    public long getPlayedDurationMs() {
        // Example: 90000 ms already added plus 30000 ms of the current stretch gives 120000 ms.
        long current = playingSinceMs >= 0 ? SystemClock.elapsedRealtime() - playingSinceMs : 0;
        return playedDurationMs + current;
    }

    @Override
    public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        if (logger != null) {
            logger.addSample((int) loadEventInfo.loadDurationMs);
        }
    }

    @Override
    public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
        if (logger != null && mediaLoadData.trackFormat != null && mediaLoadData.trackFormat.bitrate > 0) {
            logger.currentBitrate = mediaLoadData.trackFormat.bitrate;
            // The first positive bitrate becomes the initial one and is kept; later changes update
            // only the current bitrate.
            if (logger.initialBitrate == 0) {
                logger.initialBitrate = mediaLoadData.trackFormat.bitrate;
            }
        }
    }

    @Override
    public void onDrmSessionManagerError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, Exception error) {
        if (logger != null) {
            // DRM session errors share errorCount with player errors.
            logger.errorCount++;
        }
    }

    /**
     * The first ready state gives the startup time; each later fall back to buffering counts as a
     * stall, filed under the network and the minute band of playback it happened in.
     */
    @Override
    public void onPlaybackStateChanged(EventTime eventTime, int state) {
        if (logger == null) {
            return;
        }
        if (state == Player.STATE_READY) {
            if (!startupReported) {
                startupReported = true;
                logger.startupTimeMs = (int) (SystemClock.elapsedRealtime() - createdAtMs);
            }
            wasReady = true;
        } else if (state == Player.STATE_BUFFERING && wasReady) {
            wasReady = false;
            logger.stallCount++;
            logger.rebufferCount++;
            if (logger.stallsByNetwork != null) {
                // Example: 7 minutes played gives the band "6–10", and the key then appends the
                // current network type's text.
                long minutes = getPlayedDurationMs() / 60000;
                String band = minutes <= 5 ? "0\u20135" : minutes <= 10 ? "6\u201310" : minutes <= 30 ? "11\u201330" : minutes <= 60 ? "31\u201360" : "61+";
                String key = band + "MinOfPlayback\u2013AmountOfStallsOn"
                        + NetworkManager.INSTANCE.getNetworkType(Blim.instance.getApplicationContext()).toString();
                Integer count = logger.stallsByNetwork.get(key);
                // Only keys already in the logger's map are incremented; other band and network
                // combinations are not counted.
                if (count != null) {
                    logger.stallsByNetwork.put(key, count + 1);
                }
            }
        }
    }

    @Override
    public void onIsPlayingChanged(EventTime eventTime, boolean isPlaying) {
        long now = SystemClock.elapsedRealtime();
        if (isPlaying) {
            playingSinceMs = now;
        } else if (playingSinceMs >= 0) {
            // Ending a stretch adds its length and resets the start to -1, so a repeated false
            // does not add the time twice.
            playedDurationMs += now - playingSinceMs;
            playingSinceMs = -1;
        }
    }

    @Override
    public void onDroppedVideoFrames(EventTime eventTime, int droppedFrames, long elapsedMs) {
        if (logger != null) {
            // Dropped frames accumulate across reports.
            logger.frameDropCount += droppedFrames;
        }
    }

    @Override
    public void onPlayerError(EventTime eventTime, ExoPlaybackException error) {
        if (logger != null) {
            logger.errorCount++;
        }
    }
}
