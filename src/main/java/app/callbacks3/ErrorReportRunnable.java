/*
 * Handles a playback error in the on-demand player fragment. It retries playback up to three
 * times. On the next error it resets the counter, sends a player-error analytics event built from
 * playerCore's series, episode and season, shows the message as a long toast and closes the
 * player. Nothing happens once the fragment has no context.
 */
package app.callbacks3;

import android.widget.Toast;

import com.braveno.blimcore.analytics.BlimAnalytics;
import com.braveno.blimcore.data.models.asset.Episode;
import com.braveno.blimcore.data.models.asset.Season;
import com.braveno.mobile.fragments.BlimPlayerFragment;
import com.google.android.exoplayer2.ExoPlaybackException;

import app.playback.PlaybackErrorMapper;

public final class ErrorReportRunnable implements Runnable {
    public final BlimPlayerFragment fragment;
    public final ExoPlaybackException exception;
    public final String message;

    public ErrorReportRunnable(BlimPlayerFragment blimPlayerFragment, ExoPlaybackException exoPlaybackException, String str) {
        this.fragment = blimPlayerFragment;
        this.exception = exoPlaybackException;
        this.message = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BlimPlayerFragment fragment = this.fragment;
        ExoPlaybackException exception = this.exception;
        String message = this.message;
        if (fragment.getContext() != null) {
            int retryCount = fragment.retryCount;
            int episodeNumber = 0;
            // retryCount is stored on the fragment and persists across runs. Counts 0, 1 and 2
            // lead to a retry, so the fourth error in a row reaches the else branch.
            if (retryCount < 3) {
                fragment.retryCount = retryCount + 1;
                fragment.startPlayback(true, false);
            } else {
                // The counter is reset before reporting, so a later failure again gets three
                // retries.
                fragment.retryCount = 0;
                // Any exception while building the event is swallowed, so the toast and the close
                // still happen.
                try {
                    String titleEditorial = fragment.playerCore.seriesAsset.getTitleEditorial();
                    String id = "null";
                    String title;
                    if (titleEditorial == null) {
                        title = "null";
                    } else {
                        title = fragment.playerCore.seriesAsset.getTitleEditorial();
                    }
                    if (fragment.playerCore.seriesAsset.getId() != null) {
                        id = fragment.playerCore.seriesAsset.getId().toString();
                    }
                    Episode episode = fragment.playerCore.currentEpisode;
                    int seasonNumber;
                    if (episode != null) {
                        // An episode id, when present, replaces the series id in the event.
                        if (episode.getId() != null) {
                            id = fragment.playerCore.currentEpisode.getId().toString();
                        }
                        if (fragment.playerCore.currentEpisode.getEpisodeNumber() == null) {
                            episodeNumber = 0;
                        } else {
                            episodeNumber = fragment.playerCore.currentEpisode.getEpisodeNumber();
                        }
                        Season season = fragment.playerCore.currentSeason;
                        if (season != null && season.getNumber() != null) {
                            seasonNumber = fragment.playerCore.currentSeason.getNumber();
                        } else {
                            seasonNumber = 0;
                        }
                    } else {
                        seasonNumber = 0;
                    }
                    String episodeCode;
                    // A code is built only when both numbers are non-zero. For season 2, episode 5
                    // it is S2E5, and the content title becomes S2E5-<title>.
                    if (episodeNumber != 0 && seasonNumber != 0) {
                        episodeCode = "S" + seasonNumber + "E" + episodeNumber;
                    } else {
                        episodeCode = null;
                    }
                    String contentTitle = episodeCode != null ? episodeCode + "-" + title : title;
                    Episode currentEpisode = fragment.playerCore.currentEpisode;
                    // This stays null when there is no current episode.
                    String episodeId = currentEpisode == null ? null : currentEpisode.getId().toString();
                    PlaybackErrorMapper.ErrorTrackingValues errorInfo = PlaybackErrorMapper.toErrorInfo(exception);
                    // The code is the message's last five characters, a hyphen and the mapper's
                    // tag name. A message shorter than five characters throws here and skips the
                    // event.
                    String errorCode = message.substring(message.length() - 5) + "-" + errorInfo.tagName;
                    BlimAnalytics.INSTANCE.onPlayerErrorEvent(fragment.playerTag, contentTitle, id, "Player error", errorCode, episodeId, errorInfo.codecName);
                } catch (Exception ignored) {
                }
                // 1 is Toast.LENGTH_LONG. The toast is shown whether or not the analytics call
                // succeeded.
                Toast.makeText(fragment.getContext(), message, 1).show();
                fragment.closePlayer();
            }
        }
    }
}
