/*
 * Drives the live player's overlay view. onFinishInflate looks up the views, sizes the volume bar
 * to the music stream's range and watches system settings so the bar follows the device volume. It
 * also hands each control's events to a separate action class that receives this controller. The
 * host then supplies the activity, the listeners and the video surface. setUpControls applies the
 * player size, while onPlayerStart, onPlayerReady, reset and stop move the loading and playing
 * state. Visibility runs through one main-thread Handler: show re-arms hideRunnable, which hides
 * the overlay unless controlsVisible is set.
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
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.web.MuteHandler;
import app.web.VolumeChangeHandler;
import butterknife.ButterKnife;

import com.braveno.R;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxSeekBar;

import com.braveno.blimcore.analytics.BlimAnalytics;
import com.braveno.blimcore.analytics.CustomEventType;
import com.braveno.blimcore.analytics.SDKFeature;
import com.braveno.blimcore.data.models.epg.Listing;
import com.braveno.mobile.fragments.BlimLivePlayerFragment;

import java.util.Date;
import java.util.HashMap;

/**
 * The live player's control overlay: channel/listing title, close and volume controls, and the
 * swipes that change channel. It follows the player's size (fullscreen, maximized, minimized) and
 * hides itself 5 s after it was last shown.
 */
public class LivePlayerController extends RelativeLayout {
    /**
     * show removes any pending hide before posting a new one, so each call restarts the full 5000
     * ms.
     */
    public static final long HIDE_DELAY_MS = 5000L;

    /**
     * Public views, set by findViewById in onFinishInflate; the action classes that receive this
     * controller can reach them.
     */
    public ImageView imageViewButtonClose;
    public ImageView imageViewVolume;
    public SeekBar volumeSeekbar;
    public ProgressBar progressBarLoading;
    public TextView textViewTitle;

    public Activity activity;
    public PlayerControllerListener playerControllerListener;
    public SwipeListener swipeListener;
    public Listing currentListing;
    /**
     * Stays FULLSCREEN until setUpControls is first called; show and the tap handler both read it.
     */
    public BlimLivePlayerFragment.PlayerControlState controlState = BlimLivePlayerFragment.PlayerControlState.FULLSCREEN;
    public AudioManager audioManager;
    public ContentObserver contentObserver;
    /**
     * While true, hideRunnable leaves the overlay up; reset clears it.
     */
    public boolean controlsVisible = false;
    public boolean isMaximized = false;
    public boolean playing = false;
    /**
     * Main-looper handler used for both the hide timer and the volume observer, so both callbacks
     * run on the UI thread.
     */
    public final Handler hideHandler = new Handler(Looper.getMainLooper());
    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (!controlsVisible) {
                setVisibility(View.GONE);
            }
        }
    };

    public LivePlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The audio service is fetched here so it is ready when onFinishInflate sizes the volume
        // bar.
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
                // The observer is registered before the seek bar is looked up below, so a change
                // can arrive while volumeSeekbar is still null.
                if (audioManager != null && volumeSeekbar != null) {
                    volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                }
            }
        };
        // Watching all of Settings.System, including descendants, reports any system setting
        // change, not only volume; each report re-reads the music stream level.
        getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, contentObserver);
        imageViewButtonClose = findViewById(R.id.image_button_close);
        imageViewVolume = findViewById(R.id.image_volume);
        volumeSeekbar = findViewById(R.id.seekbar_volume);
        textViewTitle = findViewById(R.id.text_title);
        if (audioManager != null) {
            // The bar's max is the stream's step count, so progress maps one to one onto volume
            // steps: a stream with 15 steps gives a bar from 0 to 15.
            volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
        RxView.clicks(imageViewButtonClose).subscribe(new CloseButtonAction(this));
        RxView.clicks(findViewById(R.id.image_fullscreen)).subscribe(new LiveControlsToggleAction(this));
        RxView.clicks(imageViewVolume).subscribe(new MuteHandler(this));
        RxSeekBar.changeEvents(volumeSeekbar).subscribe(new VolumeChangeHandler(this));
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setPlayerControllerListener(PlayerControllerListener listener) {
        this.playerControllerListener = listener;
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    /**
     * Taps on the video show the controls; horizontal flings change channel through the swipe
     * listener.
     */
    public void setHolder(SurfaceView surfaceView) {
        final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap on the minimized player takes it to full screen; on a bigger one it shows the controls.
                if (controlState == BlimLivePlayerFragment.PlayerControlState.MINIMIZED) {
                    // The hide action is called directly rather than through a click stream;
                    // call(null) passes no event.
                    new LiveHideControlsAction(LivePlayerController.this).call(null);
                } else {
                    show();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling counts only when its horizontal travel is at least its vertical travel.
                // For example, dx 120 with dy 40 changes channel, while dx 30 with dy 90 returns
                // false and leaves the gesture unconsumed.
                if (swipeListener == null || e1 == null || e2 == null
                        || Math.abs(e2.getX() - e1.getX()) < Math.abs(e2.getY() - e1.getY())) {
                    return false;
                }
                // A fling whose end x is smaller than its start, moving right to left, is a left
                // swipe.
                if (e2.getX() < e1.getX()) {
                    swipeListener.onSwipeLeft();
                } else {
                    swipeListener.onSwipeRight();
                }
                return true;
            }
        });
        surfaceView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Every touch on the surface goes to the detector, and its result tells the view
                // whether the event was consumed.
                return detector.onTouchEvent(event);
            }
        });
    }

    public void setCurrentListing(Listing listing) {
        updateListing(listing);
    }

    public void updateListing(Listing listing) {
        currentListing = listing;
        // A null listing, or one with no program, still becomes currentListing but leaves the
        // previous title on screen.
        if (textViewTitle != null && listing != null && listing.getProgram() != null) {
            textViewTitle.setText(listing.getProgram().getTitle());
        }
    }

    /**
     * Only the fullscreen and maximized players show the close button and volume controls.
     */
    public void setUpControls(BlimLivePlayerFragment.PlayerControlState state) {
        controlState = state;
        // Any state other than MINIMIZED, FULLSCREEN included, counts as maximized.
        isMaximized = state != BlimLivePlayerFragment.PlayerControlState.MINIMIZED;
        int visibility = isMaximized ? View.VISIBLE : View.GONE;
        if (imageViewButtonClose != null) imageViewButtonClose.setVisibility(visibility);
        if (imageViewVolume != null) imageViewVolume.setVisibility(visibility);
        if (volumeSeekbar != null) volumeSeekbar.setVisibility(visibility);
        findViewById(R.id.image_fullscreen).setVisibility(visibility);
        // Minimizing hides the whole overlay at once; growing again does not show it, which waits
        // for the next show call.
        if (!isMaximized) {
            setVisibility(View.GONE);
        }
    }

    public void onPlayerStart() {
        // Start means loading: playing is cleared and the spinner shows until onPlayerReady.
        playing = false;
        if (progressBarLoading != null) progressBarLoading.setVisibility(View.VISIBLE);
    }

    public void onPlayerReady() {
        playing = true;
        if (progressBarLoading != null) progressBarLoading.setVisibility(View.GONE);
        // Readiness shows the controls, which also arms the hide timer.
        show();
    }

    public void reset() {
        // Cancels a pending hide so the old timer cannot hide the overlay after the reset.
        hideHandler.removeCallbacks(hideRunnable);
        controlsVisible = false;
        onPlayerStart();
    }

    public void show() {
        // A minimized player neither shows the overlay nor arms a timer.
        if (controlState == BlimLivePlayerFragment.PlayerControlState.MINIMIZED) {
            return;
        }
        setVisibility(View.VISIBLE);
        // Removing before posting keeps at most one hide pending.
        hideHandler.removeCallbacks(hideRunnable);
        hideHandler.postDelayed(hideRunnable, HIDE_DELAY_MS);
    }

    public void stop() {
        playing = false;
        // Cancelling the timer means an overlay that is showing stays up until something else
        // hides it.
        hideHandler.removeCallbacks(hideRunnable);
        if (progressBarLoading != null) progressBarLoading.setVisibility(View.GONE);
    }

    /**
     * Live position is wall-clock time.
     */
    public Date getCurrentUtcTime() {
        return new Date(System.currentTimeMillis());
    }

    /**
     * Sends a live player custom event, with volume fields only when both values are given and
     * differ.
     */
    public static void trackVolumeEvent(LivePlayerController controller, String eventName, Integer previousValue, Integer currentValue) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("eventType", CustomEventType.Other);
        params.put("eventName", eventName);
        Listing listing = controller.currentListing;
        if (listing != null && listing.getProgram() != null && listing.getProgram().getTitle() != null) {
            params.put("assetTitle", listing.getProgram().getTitle());
        }
        // For example, 5 to 0 sends variation "decrease" with mute "true", and 3 to 7 sends
        // "increase" with "false". Equal or missing values send neither field.
        if (previousValue != null && currentValue != null && !previousValue.equals(currentValue)) {
            params.put("variation", currentValue > previousValue ? "increase" : "decrease");
            params.put("mute", String.valueOf(currentValue == 0));
        }
        // Reached through INSTANCE because the analytics object is a Kotlin object; the screen
        // name is fixed to "Live Player".
        BlimAnalytics.INSTANCE.fireEvent(SDKFeature.CustomEvent, params, "Live Player");
    }

    /**
     * What the live controls ask of the screen that hosts them.
     */
    public interface PlayerControllerListener {
        void setControlsLocked(boolean locked);

        boolean isControlsLocked();

        void setPlaybackState(boolean isMaximized, boolean isMiniPlayerMode);

        void seekTo(long position, long maxDuration);

        long getPlaybackPosition();

        void onShowEnded();

        /** The close and toggle buttons' form of {@link #setPlaybackState}. */
        default void setMinimized(boolean isMaximized, boolean isMiniPlayerMode) {
            setPlaybackState(isMaximized, isMiniPlayerMode);
        }

        /** The full-screen tap's form of {@link #setControlsLocked}. */
        default void setControlsVisible(boolean locked) {
            setControlsLocked(locked);
        }
    }

    public interface SwipeListener {
        /**
         * onFling calls this for right-to-left flings and onSwipeRight for all other accepted
         * flings.
         */
        void onSwipeLeft();

        void onSwipeRight();
    }
}
