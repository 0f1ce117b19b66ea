/*
 * Drives the on-demand player's overlay view, whose fields are public. onFinishInflate keeps the
 * volume bar in step with the system volume and hands each control's events to a separate action
 * class that receives this controller. While the view is attached to a window, progressRunnable
 * polls the listener every second to move the seek bar and time labels. hideRunnable and
 * progressRunnable share one main-thread Handler, so each removeCallbacks call names the runnable
 * it cancels. The host supplies the listener, track selector and asset; setLive, updatePlayState,
 * setOnEOV and setCastMode change what shows and whether the hide timer may hide it. The track
 * lists hold (label, (group, track)) pairs that the select methods turn into ExoPlayer selection
 * overrides.
 */
package com.braveno.mobile.views;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

import app.ads2.AdBreakManager;
import app.web.MuteIconHandler;
import app.web.PlayerControlsListener;
import app.web.PlayerVolumeHandler;
import app.web.TrackSelectionDialog;

import com.braveno.R;
import com.braveno.blimcore.analytics.BlimAnalytics;
import com.braveno.blimcore.analytics.CustomEventType;
import com.braveno.blimcore.analytics.SDKFeature;
import com.braveno.blimcore.data.models.asset.Asset;
import com.braveno.blimcore.data.models.asset.Episode;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxSeekBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.subscriptions.CompositeSubscription;

/**
 * The on-demand player's control overlay: title, play/pause, 15 s seeks, progress and volume bars,
 * the audio/subtitle options and the play-next and skip-intro buttons. It hides itself 5 s after
 * it was last shown unless the user is seeking or playback is paused.
 */
public class PlayerController extends RelativeLayout {
    /**
     * Each call to show, updatePlayState or restartHideTimer removes the pending hide and restarts
     * the full 5000 ms.
     */
    public static final long HIDE_DELAY_MS = 5000L;
    public static int touchState = 0;

    public ConstraintLayout adsContainer;
    public SeekBar seekBarBackground;
    public SeekBar seekBarForeground;
    public SeekBar seekBarVolume;
    public ProgressBar progressBarLoading;
    public TextView textViewTitle;
    public TextView textViewEpisodeNumber;
    public TextView textViewProgress;
    public TextView textViewDuration;
    public LinearLayout layoutTitle;
    public FrameLayout layoutPause;
    public ImageView imageViewAudioOptions;
    public ImageView imageViewVolume;
    public ImageView imageViewRewind15;
    public ImageView imageViewForward15;
    public ImageView imageViewPlayPause;
    public LinearLayout bottomLayout;
    public LinearLayout centerLayout;
    public LinearLayout topLayout;
    public RelativeLayout buttonPlayNext;
    public RelativeLayout buttonSkipIntro;
    public View mediaRouteButton;

    public PlayerControllerListener listener;
    public Activity activity;
    public Asset asset;
    public Episode episode;
    public DefaultTrackSelector trackSelector;
    public TrackGroupArray audioTrackGroups;
    public TrackGroupArray textTrackGroups;
    /**
     * Each entry pairs a display label (first) with a (group index, track index) Pair (second);
     * the getCurrent methods read first and the select methods read second.
     */
    public ArrayList<Pair> audioTracks = new ArrayList<>();
    public ArrayList<Pair> subtitleTracks = new ArrayList<>();
    /**
     * The select methods set selected*Index and the matching *Index together, to the same value.
     */
    public int selectedAudioIndex = 0;
    public int selectedSubtitleIndex = 0;
    public int audioIndex = 0;
    public int subtitleIndex = 0;
    public AudioManager audioManager;
    public ContentObserver contentObserver;
    public TrackSelectionDialog errorDialog;
    public CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Kept separately so that setLive can drop its previous observer from subscriptions before
     * adding a new one.
     */
    public rx.Subscription availsSubscription;
    public boolean isLive = false;
    public boolean isOfflineAsset = false;
    public boolean isPaused = false;
    public boolean playing = false;
    /**
     * Read by both runnables: while true, the progress loop does not overwrite the bar and the
     * hide timer does not hide the controls.
     */
    public boolean userSeeking = false;
    /**
     * While true, taps on the video are ignored and setOnEOV has hidden the controls.
     */
    public boolean onEov = false;
    public boolean castMode = false;
    public final Handler hideHandler = new Handler(Looper.getMainLooper());
    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Any one of seeking, pause or cast mode keeps the controls up. The runnable does not
            // re-post itself, so they stay until a later show, updatePlayState or
            // restartHideTimer.
            if (!userSeeking && !isPaused && !castMode) {
                hideControlsNow();
            }
        }
    };

    /** Each second while on screen, the bar and times follow the player and the listener hears the progress. */
    public final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // With no listener, or a duration of zero or less, the update is skipped, but the loop
            // still reschedules below.
            long duration = listener == null ? 0 : listener.getPlaybackDuration();
            if (duration > 0) {
                long position = listener.getPlaybackPosition();
                if (!userSeeking && seekBarForeground != null) {
                    // Milliseconds are cast to int for the bar, which stays exact up to
                    // Integer.MAX_VALUE ms, about 24.8 days.
                    seekBarForeground.setMax((int) duration);
                    seekBarForeground.setProgress((int) position);
                    updateTimeLabels(position, duration);
                }
                // The listener hears progress even while the user drags the bar.
                listener.onPlaybackProgress(position, duration);
            }
            // Re-posting itself makes a one-second loop; only onDetachedFromWindow removes it.
            hideHandler.postDelayed(this, 1000);
        }
    };

    public PlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this, this);
        // Keeps the volume bar in step with volume changes made with the device keys.
        contentObserver = new ContentObserver(hideHandler) {
            @Override
            public void onChange(boolean selfChange) {
                // Null checks cover an observer callback arriving while the seek bar is not bound.
                if (audioManager != null && seekBarVolume != null) {
                    seekBarVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                }
            }
        };
        getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, contentObserver);
        if (audioManager != null && seekBarVolume != null) {
            // The bar's max is the stream's step count, so progress equals the volume step.
            seekBarVolume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            seekBarVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
        // Each control's events go to an action object that receives this controller. None of
        // these subscriptions are added to subscriptions, so clearSubscriptions does not touch
        // them.
        RxView.clicks(imageViewPlayPause).subscribe(new PlayPauseAction(this));
        RxView.clicks(imageViewRewind15).subscribe(new SeekRewindAction(this));
        RxView.clicks(imageViewForward15).subscribe(new SeekForwardAction(this));
        RxSeekBar.changeEvents(seekBarForeground).subscribe(new PlayerSeekEventAction(this));
        RxSeekBar.changeEvents(seekBarVolume).subscribe(new PlayerVolumeHandler(this));
        RxView.clicks(imageViewVolume).subscribe(new MuteIconHandler(this));
        RxView.clicks(imageViewAudioOptions).subscribe(new PlayerControlsListener(this));
        RxView.clicks(buttonSkipIntro).subscribe(new SkipIntroAction(this));
        RxView.clicks(buttonPlayNext).subscribe(new ShowPanelAction(this));
        RxView.clicks(layoutTitle).subscribe(new PlayerBackAction(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching starts the progress loop at once; after a detach has cancelled it, a re-attach
        // starts it again.
        hideHandler.post(progressRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before super so no pending tick is left for a detached view.
        hideHandler.removeCallbacks(progressRunnable);
        super.onDetachedFromWindow();
    }

    public void setPlayerControllerListener(PlayerControllerListener listener) {
        this.listener = listener;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setIsOfflineAsset(boolean isOfflineAsset) {
        this.isOfflineAsset = isOfflineAsset;
        if (mediaRouteButton != null) {
            // Offline assets hide the media route button; online ones show it.
            mediaRouteButton.setVisibility(isOfflineAsset ? View.GONE : View.VISIBLE);
        }
    }

    public void setTrackSelector(DefaultTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    /**
     * A tap on the video shows the controls, or hides them when they are already showing.
     */
    public void setHolder(SurfaceView surfaceView) {
        surfaceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onEov) {
                    return;
                }
                // The overlay's actual visibility, not a flag, decides whether a tap hides or
                // shows.
                if (getVisibility() == View.VISIBLE) {
                    hideControlsNow();
                } else {
                    show();
                }
            }
        });
    }

    /**
     * Sets the title line from the asset (and episode when there is one) and hides the progress
     * bar and seek buttons for live assets.
     */
    public void setLive(Asset asset) {
        this.asset = asset;
        // An asset is live only when its keywords contain "live"; a null asset or null keywords
        // count as not live.
        isLive = asset != null && asset.getKeywords() != null && asset.getKeywords().contains("live");
        if (textViewTitle != null && asset != null) {
            textViewTitle.setText(asset.getTitleEditorial());
        }
        if (textViewEpisodeNumber != null) {
            // episode is read here, so it has to be set before setLive; episode 3 reads "E3".
            if (episode != null && episode.getEpisodeNumber() != null) {
                textViewEpisodeNumber.setText("E" + episode.getEpisodeNumber());
                textViewEpisodeNumber.setVisibility(View.VISIBLE);
            } else {
                textViewEpisodeNumber.setVisibility(View.GONE);
            }
        }
        int seekVisibility = isLive ? View.GONE : View.VISIBLE;
        if (bottomLayout != null) bottomLayout.setVisibility(seekVisibility);
        if (imageViewRewind15 != null) imageViewRewind15.setVisibility(seekVisibility);
        if (imageViewForward15 != null) imageViewForward15.setVisibility(seekVisibility);
        // setLive runs more than once for an asset: one observer draws its ad segments.
        if (availsSubscription != null) {
            subscriptions.remove(availsSubscription);
        }
        // availsSubject is a static field of AdBreakManager; each call subscribes a new
        // AdSegmentsObserver for this controller.
        availsSubscription = AdBreakManager.availsSubject.subscribe(new AdSegmentsObserver(this));
        subscriptions.add(availsSubscription);
    }

    public void setLoading(boolean loading) {
        if (progressBarLoading != null) {
            progressBarLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
        if (centerLayout != null) {
            // INVISIBLE, unlike GONE, keeps the center buttons' space, so the layout does not
            // shift while the spinner shows.
            centerLayout.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public void setNextEpisodeVisible(boolean visible) {
        if (buttonPlayNext != null) {
            buttonPlayNext.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setSkipIntroVisible(boolean visible) {
        if (buttonSkipIntro != null) {
            buttonSkipIntro.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * While the end-of-video panel shows, the controls stay hidden.
     */
    public void setOnEOV(boolean onEov) {
        this.onEov = onEov;
        // Turning the flag off does not show the controls again.
        if (onEov) {
            hideControlsNow();
        }
    }

    public void updatePlayState(boolean playing) {
        this.playing = playing;
        // After this call isPaused is always the inverse of playing; while paused, hideRunnable
        // does nothing.
        isPaused = !playing;
        if (imageViewPlayPause != null) {
            imageViewPlayPause.setImageResource(playing ? R.drawable.ic_player_pause_v2 : R.drawable.ic_player_play_v2);
        }
        if (layoutPause != null) {
            layoutPause.setVisibility(playing ? View.GONE : View.VISIBLE);
        }
        // On pause the timer still fires, but isPaused blocks the hide, so a paused overlay stays
        // up.
        restartHideTimer();
    }

    /**
     * Shows the controls in the state a tap on play/pause leads to.
     */
    public void showPausedState() {
        // playing is flipped first: a playing player shows the play icon and pause layout, and a
        // paused one shows the pause icon.
        updatePlayState(!playing);
        show();
    }

    /**
     * While casting, the controls stay up showing the paused state, with no hide timer.
     */
    public void setCastMode(boolean castMode) {
        this.castMode = castMode;
        // Leaving cast mode only clears the flag; the controls stay up until the next timer, tap
        // or hide call.
        if (castMode) {
            updatePlayState(false);
            // updatePlayState has just re-armed the timer, so it is cancelled here to keep the
            // controls up.
            hideHandler.removeCallbacks(hideRunnable);
            setVisibility(View.VISIBLE);
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
        restartHideTimer();
    }

    public void hideControlsNow() {
        hideHandler.removeCallbacks(hideRunnable);
        setVisibility(View.GONE);
        // Hiding the controls also hides the system bars in sticky immersive mode.
        hideSystemUi(this);
    }

    public void restartHideTimer() {
        // Removing before posting keeps at most one hide pending.
        hideHandler.removeCallbacks(hideRunnable);
        hideHandler.postDelayed(hideRunnable, HIDE_DELAY_MS);
    }

    public void resetControls() {
        // The labels show 00:00 / 00:00. Neither playing, isPaused nor the hide timer changes
        // here.
        userSeeking = false;
        onEov = false;
        if (seekBarForeground != null) seekBarForeground.setProgress(0);
        if (seekBarBackground != null) seekBarBackground.setProgress(0);
        updateTimeLabels(0, 0);
        setNextEpisodeVisible(false);
        setSkipIntroVisible(false);
    }

    public void clearSubscriptions() {
        hideHandler.removeCallbacks(hideRunnable);
        // clear, unlike unsubscribe, leaves the composite usable, so a later setLive can add to it
        // again.
        subscriptions.clear();
    }

    public void updateTimeLabels(long positionMs, long durationMs) {
        if (textViewProgress != null) textViewProgress.setText(formatTime(positionMs));
        if (textViewDuration != null) textViewDuration.setText(formatTime(durationMs));
    }

    public static String formatTime(long ms) {
        // For example, 3725000 ms gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds, so
        // "1:02:05"; 65000 ms has no hours and gives "01:05".
        long hours = TimeUnit.MILLISECONDS.toHours(ms);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(ms) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(ms) % 60;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * Turns a track's language code into the upper-case Spanish label the lists show ("ESPAÑOL",
     * "INGLÉS"); the player maps these labels back to codes.
     */
    public String formatLanguage(String language) {
        // A null code gives an empty label.
        if (language == null) {
            return "";
        }
        Locale locale = new Locale(language);
        // A code Java does not know comes back as the code itself, so "xx" becomes "XX"; an empty
        // name also falls back to the code.
        String name = locale.getDisplayLanguage(new Locale("es"));
        return (name == null || name.isEmpty() ? language : name).toUpperCase(new Locale("es"));
    }

    public String getCurrentAudioTrack() {
        // An out-of-range index, for example before any tracks are listed, gives an empty label.
        if (selectedAudioIndex >= 0 && selectedAudioIndex < audioTracks.size()) {
            return audioTracks.get(selectedAudioIndex).first.toString();
        }
        return "";
    }

    /**
     * Entry 0 of the subtitle list is the "off" entry, which reads as "DESACTIVADO".
     */
    public String getCurrentSubtitleTrack() {
        // An out-of-range index also reads as "DESACTIVADO".
        if (selectedSubtitleIndex > 0 && selectedSubtitleIndex < subtitleTracks.size()) {
            return subtitleTracks.get(selectedSubtitleIndex).first.toString();
        }
        return "DESACTIVADO";
    }

    /**
     * Points the track selector at audio track i of the list (a (group, track) pair).
     */
    public void selectAudioTrack(int index, boolean restoring, boolean userChoice) {
        // The pair is read before any index changes, so an out-of-range index throws and leaves
        // the state as it was.
        Pair position = (Pair) audioTracks.get(index).second;
        selectedAudioIndex = index;
        audioIndex = index;
        if (trackSelector != null && audioTrackGroups != null) {
            // The override is set on renderer 1 against audioTrackGroups, with the pair's first as
            // the group index and its second as the track index in that group.
            trackSelector.setParameters(trackSelector.buildUponParameters().setSelectionOverride(1, audioTrackGroups,
                    new DefaultTrackSelector.SelectionOverride((Integer) position.first, (Integer) position.second)));
        }
    }

    /**
     * Entry 0 turns subtitles off; any other entry selects that text track.
     */
    public void selectSubtitleTrack(int index, boolean restoring) {
        selectedSubtitleIndex = index;
        subtitleIndex = index;
        // The indexes are stored even without a selector or text groups, so the label changes
        // while playback does not.
        if (trackSelector == null || textTrackGroups == null) {
            return;
        }
        if (index == 0) {
            // Turning subtitles off clears any forced text track on renderer 2 and disables that
            // renderer.
            trackSelector.setParameters(trackSelector.buildUponParameters().clearSelectionOverrides(2).setRendererDisabled(2, true));
        } else {
            Pair position = (Pair) subtitleTracks.get(index).second;
            // Renderer 2 is re-enabled before the chosen track is forced, so moving from off to a
            // track takes effect.
            trackSelector.setParameters(trackSelector.buildUponParameters().setRendererDisabled(2, false).setSelectionOverride(2, textTrackGroups,
                    new DefaultTrackSelector.SelectionOverride((Integer) position.first, (Integer) position.second)));
        }
    }

    /**
     * Sends a player custom event, with volume fields only when both values are given and differ.
     */
    public void sendPlayerEvent(String eventName, String from, String seekPosition, String audio,
                                String subtitle, Integer previousValue, Integer currentValue) {
        // Each optional argument is added only when it is non-null; for example, 0 to 4 adds
        // variation "increase" with mute "false".
        HashMap<String, Object> params = new HashMap<>();
        params.put("eventType", CustomEventType.Other);
        params.put("eventName", eventName);
        if (asset != null) {
            if (asset.getId() != null) params.put("assetId", asset.getId().toString());
            if (asset.getTitleEditorial() != null) params.put("assetTitle", asset.getTitleEditorial());
            if (asset.getCategory() != null) params.put("category", asset.getCategory());
        }
        if (episode != null && episode.getEpisodeNumber() != null) {
            params.put("episodeNumber", episode.getEpisodeNumber().toString());
        }
        if (from != null) params.put("from", from);
        if (seekPosition != null) params.put("seekPosition", seekPosition);
        if (audio != null) params.put("audio", audio);
        if (subtitle != null) params.put("subtitle", subtitle);
        if (previousValue != null && currentValue != null && !previousValue.equals(currentValue)) {
            params.put("variation", currentValue > previousValue ? "increase" : "decrease");
            params.put("mute", String.valueOf(currentValue == 0));
        }
        // The screen name is fixed to "Player".
        BlimAnalytics.INSTANCE.fireEvent(SDKFeature.CustomEvent, params, "Player");
    }

    public static void setSubtitleMargin(PlayerController controller, int margin) {
        ((MarginLayoutParams) controller.getLayoutParams()).bottomMargin = margin;
        controller.requestLayout();
    }

    public static void hideSystemUi(PlayerController controller) {
        Context context = controller.getContext();
        // Runs only when the view's context is the Activity itself; any other context, a wrapped
        // one included, is skipped.
        if (context instanceof Activity) {
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * What the controls ask of the screen that hosts them.
     */
    public interface PlayerControllerListener {
        void closePlayer();

        void seekToPosition(long position, boolean fromUser);

        void forceEovEnd();

        long getPlaybackPosition();

        /**
         * progressRunnable treats a value of zero or less as unknown and skips that tick's update.
         */
        long getPlaybackDuration();

        /**
         * Called once a second from progressRunnable while the view is attached and the duration
         * is known.
         */
        void onPlaybackProgress(long timeElapsed, long totalTime);
    }
}
