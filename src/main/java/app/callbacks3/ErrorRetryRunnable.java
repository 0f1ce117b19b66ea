/*
 * Runs the live player's error handling for type 0, with target as the live player fragment,
 * argument as the error message and extra as the ExoPlaybackException. The player is paused and
 * released before decoderErrorCount decides between a restart and giving up.
 */
package app.callbacks3;

import android.widget.Toast;

import com.braveno.blimcore.analytics.BlimAnalytics;
import com.braveno.blimcore.data.models.epg.Channel;
import com.braveno.mobile.fragments.BlimLivePlayerFragment;
import com.braveno.mobile.fragments.LiveFragment;
import com.google.android.exoplayer2.ExoPlaybackException;

import callbacks.LiveFragmentHost;
import app.playback.PlaybackErrorMapper;

/**
 * Type 0 handles a live playback error: the player is paused and released, then retried up to
 * three times, and after that a toast and an analytics event are shown. Other types do nothing.
 */
public final class ErrorRetryRunnable implements Runnable {
    /**
     * Chooses the branch in run(). Any value other than 0 makes run() do nothing.
     */
    public final int type;
    /**
     * Cast in run() according to type, so callers must pass objects of the matching classes.
     */
    public final Object target;
    public final Object argument;
    public final Object extra;

    public ErrorRetryRunnable(Object target, Object argument, Object extra, int type) {
        this.type = type;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0: {
                BlimLivePlayerFragment blimLivePlayerFragment = (BlimLivePlayerFragment) this.target;
                String str = (String) this.argument;
                ExoPlaybackException exoPlaybackException = (ExoPlaybackException) this.extra;
                com.google.android.exoplayer2.SimpleExoPlayer player = blimLivePlayerFragment.player;
                if (player != null) {
                    player.setPlayWhenReady(false);
                }
                // Called even when player is already null, so release happens on every error.
                blimLivePlayerFragment.releasePlayer();
                // If getContext() returns null, nothing more happens and the error counter keeps its
                // value.
                if (blimLivePlayerFragment.getContext() != null) {
                    int errorCount = blimLivePlayerFragment.decoderErrorCount;
                    // decoderErrorCount persists on the fragment. Counts 0, 1 and 2 restart the
                    // player, and the fourth error in a row gives up and sets the count back to 0.
                    if (errorCount < 3) {
                        blimLivePlayerFragment.decoderErrorCount = errorCount + 1;
                        blimLivePlayerFragment.startPlayer(true);
                    } else {
                        blimLivePlayerFragment.decoderErrorCount = 0;
                        LiveFragmentHost liveFragment = blimLivePlayerFragment.liveFragment;
                        if (liveFragment != null) {
                            ((LiveFragment) liveFragment).setAdapterFlag(false);
                        }
                        // 1 is Toast.LENGTH_LONG. The toast comes before the try, so it shows even
                        // if the reporting below throws.
                        Toast.makeText(blimLivePlayerFragment.getContext(), str, 1).show();
                        try {
                            PlaybackErrorMapper.ErrorTrackingValues errorInfo = PlaybackErrorMapper.toErrorInfo(exoPlaybackException);
                            // For example, a message ending in "12345" with tag name T gives
                            // "12345-T". A message shorter than five characters throws and is
                            // caught below.
                            String str2 = str.substring(str.length() - 5) + "-" + errorInfo.tagName;
                            BlimAnalytics blimAnalytics = BlimAnalytics.INSTANCE;
                            Channel content = blimLivePlayerFragment.channel;
                            // The title and id fall back to "unknown" when the channel or the
                            // value is missing. Live errors pass a null episode id.
                            String title = content != null && content.getTitle() != null ? blimLivePlayerFragment.channel.getTitle() : "unknown";
                            Channel content2 = blimLivePlayerFragment.channel;
                            blimAnalytics.onPlayerErrorEvent("Live Player", title,
                                    content2 != null && content2.getId() != null ? blimLivePlayerFragment.channel.getId().toString() : "unknown",
                                    "Player error", str2, null, errorInfo.codecName);
                            // The spinner is hidden (8 = View.GONE) only when the analytics call
                            // completes, because it sits inside the try.
                            blimLivePlayerFragment.progressBarLoading.setVisibility(8);
                        } catch (Exception ignored) {
                        }
                    }
                }
                return;
            }
            default: {
                return;
            }
        }
    }
}
