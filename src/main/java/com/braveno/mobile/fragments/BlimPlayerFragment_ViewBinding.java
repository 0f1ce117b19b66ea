/*
 * Butter Knife binding that fills eighteen view fields of BlimPlayerFragment in declaration order:
 * the video surface and frames, subtitles, end-of-video countdown views, the next, skip-intro and
 * continue buttons, and the ad timer group. Each view is found by id under source and cast to its
 * field's class. A missing id or wrong class throws with the field name and leaves fields bound
 * earlier in place. unbind does no work, so the fields keep their views afterwards.
 */
package com.braveno.mobile.fragments;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.braveno.R;
import com.braveno.mobile.views.EOVCircularProgressBar;
import com.braveno.mobile.views.PlayerController;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SubtitleView;

import butterknife.internal.Utils;

public class BlimPlayerFragment_ViewBinding implements Unbinder {
    public BlimPlayerFragment_ViewBinding(BlimPlayerFragment target, View source) {
        // videoSurface and video_frame are shared with the live player binding, but only the
        // lookups under this source matter here.
        target.surfaceView = Utils.castView(Utils.findRequiredView(source, R.id.videoSurface, "field 'surfaceView'"), R.id.videoSurface, "field 'surfaceView'", SurfaceView.class);
        target.playerController = Utils.castView(Utils.findRequiredView(source, R.id.player_controller, "field 'playerController'"), R.id.player_controller, "field 'playerController'", PlayerController.class);
        // subtitleText is cast to ExoPlayer's SubtitleView, so the layout must use that class and
        // not a plain TextView.
        target.subtitleLayout = Utils.castView(Utils.findRequiredView(source, R.id.subtitleText, "field 'subtitleLayout'"), R.id.subtitleText, "field 'subtitleLayout'", SubtitleView.class);
        // The video frame is an ExoPlayer AspectRatioFrameLayout, while videoFrameWrapper below is
        // a plain FrameLayout, and both ids must exist.
        target.videoLayout = Utils.castView(Utils.findRequiredView(source, R.id.video_frame, "field 'videoLayout'"), R.id.video_frame, "field 'videoLayout'", AspectRatioFrameLayout.class);
        target.endOfVideoLayout = Utils.castView(Utils.findRequiredView(source, R.id.layout_end_of_video, "field 'endOfVideoLayout'"), R.id.layout_end_of_video, "field 'endOfVideoLayout'", FrameLayout.class);
        target.imageViewBlurredBackground = Utils.castView(Utils.findRequiredView(source, R.id.imageView_blurred_background, "field 'imageViewBlurredBackground'"), R.id.imageView_blurred_background, "field 'imageViewBlurredBackground'", ImageView.class);
        target.textViewCountdown = Utils.castView(Utils.findRequiredView(source, R.id.text_countdown, "field 'textViewCountdown'"), R.id.text_countdown, "field 'textViewCountdown'", TextView.class);
        target.textViewRandomMessage = Utils.castView(Utils.findRequiredView(source, R.id.text_random_message, "field 'textViewRandomMessage'"), R.id.text_random_message, "field 'textViewRandomMessage'", TextView.class);
        target.videoFrameWrapper = Utils.castView(Utils.findRequiredView(source, R.id.video_frame_wrapper, "field 'videoFrameWrapper'"), R.id.video_frame_wrapper, "field 'videoFrameWrapper'", FrameLayout.class);
        // Play next and skip intro are RelativeLayouts, not Buttons, so these fields hold layout
        // containers and the layout tags must stay RelativeLayout.
        target.buttonPlayNext = Utils.castView(Utils.findRequiredView(source, R.id.button_play_next, "field 'buttonPlayNext'"), R.id.button_play_next, "field 'buttonPlayNext'", RelativeLayout.class);
        target.buttonSkipIntro = Utils.castView(Utils.findRequiredView(source, R.id.button_play_skip_intro, "field 'buttonSkipIntro'"), R.id.button_play_skip_intro, "field 'buttonSkipIntro'", RelativeLayout.class);
        // Cast to the app's EOVCircularProgressBar rather than a framework ProgressBar.
        target.nextEpisodeProgressBar = Utils.castView(Utils.findRequiredView(source, R.id.next_episode_progress_bar, "field 'nextEpisodeProgressBar'"), R.id.next_episode_progress_bar, "field 'nextEpisodeProgressBar'", EOVCircularProgressBar.class);
        target.textViewCancel = Utils.castView(Utils.findRequiredView(source, R.id.text_cancel_next_episode, "field 'textViewCancel'"), R.id.text_cancel_next_episode, "field 'textViewCancel'", TextView.class);
        // button_continue_video is a LinearLayout here but a Button in the continue watching
        // binding, and each cast is checked against its own layout.
        target.buttonContinueVideo = Utils.castView(Utils.findRequiredView(source, R.id.button_continue_video, "field 'buttonContinueVideo'"), R.id.button_continue_video, "field 'buttonContinueVideo'", LinearLayout.class);
        // The ad timer group takes four lookups: its LinearLayout, the countdown and see-more
        // texts, and a ProgressBar.
        target.adTimerLayout = Utils.castView(Utils.findRequiredView(source, R.id.ad_timer_layout, "field 'adTimerLayout'"), R.id.ad_timer_layout, "field 'adTimerLayout'", LinearLayout.class);
        target.adTimerCountDown = Utils.castView(Utils.findRequiredView(source, R.id.ad_timer_layout_countdown, "field 'adTimerCountDown'"), R.id.ad_timer_layout_countdown, "field 'adTimerCountDown'", TextView.class);
        target.adTimerSeeMore = Utils.castView(Utils.findRequiredView(source, R.id.ad_timer_layout_see_more, "field 'adTimerSeeMore'"), R.id.ad_timer_layout_see_more, "field 'adTimerSeeMore'", TextView.class);
        target.adProgressBar = Utils.castView(Utils.findRequiredView(source, R.id.ad_timer_progress_bar, "field 'adProgressBar'"), R.id.ad_timer_progress_bar, "field 'adProgressBar'", ProgressBar.class);

    }

    @Override
    public void unbind() {
    }
}
