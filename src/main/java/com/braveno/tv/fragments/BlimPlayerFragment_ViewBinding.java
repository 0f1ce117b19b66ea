/*
 * Wires the player fragment's video surface, controller, subtitle view, aspect-ratio frame and
 * loading spinner from its inflated layout. Unlike the findRequiredView lookups in other bindings,
 * each view here is fetched with plain findViewById. That call returns null when the id is absent
 * from source, and the result goes to castView with the id and a field label.
 */
package com.braveno.tv.fragments;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import com.braveno.R;
import com.braveno.tv.views.PlayerController;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SubtitleView;

import binding.ViewBindingUtils;

public final class BlimPlayerFragment_ViewBinding implements Unbinder {
  public BlimPlayerFragment_ViewBinding(BlimPlayerFragment target, View source) {
    int bindingFlag = ViewBindingUtils.bindingFlag;
    target.surfaceView = ViewBindingUtils.castView(source.findViewById(R.id.videoSurface), R.id.videoSurface, "field 'surfaceView'", SurfaceView.class);
    target.playerController = ViewBindingUtils.castView(source.findViewById(R.id.tv_player_controller), R.id.tv_player_controller, "field 'playerController'", PlayerController.class);
    target.subtitleLayout = ViewBindingUtils.castView(source.findViewById(R.id.subtitleText), R.id.subtitleText, "field 'subtitleLayout'", SubtitleView.class);
    target.videoLayout = ViewBindingUtils.castView(source.findViewById(R.id.video_frame), R.id.video_frame, "field 'videoLayout'", AspectRatioFrameLayout.class);
    target.progressBarLoading = ViewBindingUtils.castView(source.findViewById(R.id.progress_bar_player), R.id.progress_bar_player, "field 'progressBarLoading'", ProgressBar.class);
  }

  /**
   * Does nothing, so the five fields keep their views.
   */
  @Override
  public void unbind() {
  }
}
