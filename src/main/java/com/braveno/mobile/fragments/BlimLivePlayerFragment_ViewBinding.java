/*
 * Butter Knife binding that fills the loading bar, video SurfaceView, live controller,
 * aspect-ratio video frame and channel swipe logo of BlimLivePlayerFragment by id under source. It
 * throws with the field's name if a view is absent or of another class.
 */
package com.braveno.mobile.fragments;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import com.braveno.R;
import com.braveno.mobile.views.LivePlayerController;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import butterknife.internal.Utils;

/**
 * Not declared final, unlike several other bindings here, so it can be subclassed.
 */
public class BlimLivePlayerFragment_ViewBinding implements Unbinder {
    public BlimLivePlayerFragment_ViewBinding(BlimLivePlayerFragment target, View source) {
        target.progressBarLoading = Utils.castView(Utils.findRequiredView(source, R.id.progress_bar_player, "field 'progressBarLoading'"), R.id.progress_bar_player, "field 'progressBarLoading'", ProgressBar.class);
        target.surfaceView = Utils.castView(Utils.findRequiredView(source, R.id.videoSurface, "field 'surfaceView'"), R.id.videoSurface, "field 'surfaceView'", SurfaceView.class);
        // player_controller must be a LivePlayerController here, while the on-demand player
        // binding casts the same id to PlayerController.
        target.playerController = Utils.castView(Utils.findRequiredView(source, R.id.player_controller, "field 'playerController'"), R.id.player_controller, "field 'playerController'", LivePlayerController.class);
        target.videoLayout = Utils.castView(Utils.findRequiredView(source, R.id.video_frame, "field 'videoLayout'"), R.id.video_frame, "field 'videoLayout'", AspectRatioFrameLayout.class);
        target.channelSwipeLogo = Utils.castView(Utils.findRequiredView(source, R.id.channel_swipe_logo, "field 'channelSwipeLogo'"), R.id.channel_swipe_logo, "field 'channelSwipeLogo'", ImageView.class);
    }

    @Override
    public void unbind() {
    }
}
