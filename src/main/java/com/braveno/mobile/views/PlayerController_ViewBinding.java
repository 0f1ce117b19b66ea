/*
 * Fills the player controller's view fields from an inflated hierarchy in ButterKnife style: each
 * id is looked up under the given root and cast to the field's type. findRequiredView throws when
 * an id is missing, and castView throws when the found view has another type, both naming the
 * field. A layout that drops or retypes one of these views therefore fails at binding time rather
 * than later. The actions and observer in this package read these fields, so binding has to run
 * before they fire.
 */
package com.braveno.mobile.views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.braveno.R;
import com.braveno.mobile.cast.BlimMediaRouteButton;

import butterknife.internal.Utils;

public class PlayerController_ViewBinding implements Unbinder {
  /**
   * view is the root that must contain every id below; the fields are assigned in order, and an
   * exception stops the rest of the binding.
   */
  public PlayerController_ViewBinding(final PlayerController controller, View view) {
     // adsContainer must be a ConstraintLayout, because AdSegmentsObserver clones and applies a
     // ConstraintSet on it.
     controller.adsContainer = Utils.castView(Utils.findRequiredView(view, R.id.ads_container, "field 'adsContainer'"), R.id.ads_container, "field 'adsContainer'", ConstraintLayout.class);
     // Seek events copy the foreground bar's progress into this background bar.
     controller.seekBarBackground = Utils.castView(Utils.findRequiredView(view, R.id.seekbar_progress_background, "field 'seekBarBackground'"), R.id.seekbar_progress_background, "field 'seekBarBackground'", SeekBar.class);
     // The foreground bar's progress and max drive manual seeking and the time labels in
     // PlayerSeekEventAction.
     controller.seekBarForeground = Utils.castView(Utils.findRequiredView(view, R.id.seekbar_progress_foreground, "field 'seekBarForeground'"), R.id.seekbar_progress_foreground, "field 'seekBarForeground'", SeekBar.class);
     controller.seekBarVolume = Utils.castView(Utils.findRequiredView(view, R.id.seekbar_volume, "field 'seekBarVolume'"), R.id.seekbar_volume, "field 'seekBarVolume'", SeekBar.class);
     // Each of the remaining lookups follows the same rule: a missing id or a wrong widget type
     // throws with the field's name in the message.
     controller.progressBarLoading = Utils.castView(Utils.findRequiredView(view, R.id.progress_bar_player, "field 'progressBarLoading'"), R.id.progress_bar_player, "field 'progressBarLoading'", ProgressBar.class);
     controller.textViewTitle = Utils.castView(Utils.findRequiredView(view, R.id.text_title, "field 'textViewTitle'"), R.id.text_title, "field 'textViewTitle'", TextView.class);
     controller.textViewEpisodeNumber = Utils.castView(Utils.findRequiredView(view, R.id.text_episode_number, "field 'textViewEpisodeNumber'"), R.id.text_episode_number, "field 'textViewEpisodeNumber'", TextView.class);
     controller.textViewProgress = Utils.castView(Utils.findRequiredView(view, R.id.text_actual_time, "field 'textViewProgress'"), R.id.text_actual_time, "field 'textViewProgress'", TextView.class);
     controller.textViewDuration = Utils.castView(Utils.findRequiredView(view, R.id.text_total_time, "field 'textViewDuration'"), R.id.text_total_time, "field 'textViewDuration'", TextView.class);
     controller.layoutTitle = Utils.castView(Utils.findRequiredView(view, R.id.layout_title, "field 'layoutTitle'"), R.id.layout_title, "field 'layoutTitle'", LinearLayout.class);
     controller.layoutPause = Utils.castView(Utils.findRequiredView(view, R.id.layout_pause_background, "field 'layoutPause'"), R.id.layout_pause_background, "field 'layoutPause'", FrameLayout.class);
     controller.imageViewAudioOptions = Utils.castView(Utils.findRequiredView(view, R.id.image_cc, "field 'imageViewAudioOptions'"), R.id.image_cc, "field 'imageViewAudioOptions'", ImageView.class);
     controller.imageViewVolume = Utils.castView(Utils.findRequiredView(view, R.id.image_volume, "field 'imageViewVolume'"), R.id.image_volume, "field 'imageViewVolume'", ImageView.class);
     controller.imageViewRewind15 = Utils.castView(Utils.findRequiredView(view, R.id.image_rewind_15, "field 'imageViewRewind15'"), R.id.image_rewind_15, "field 'imageViewRewind15'", ImageView.class);
     controller.imageViewForward15 = Utils.castView(Utils.findRequiredView(view, R.id.image_forward_15, "field 'imageViewForward15'"), R.id.image_forward_15, "field 'imageViewForward15'", ImageView.class);
     controller.imageViewPlayPause = Utils.castView(Utils.findRequiredView(view, R.id.image_play_pause, "field 'imageViewPlayPause'"), R.id.image_play_pause, "field 'imageViewPlayPause'", ImageView.class);
     // AdSegmentsObserver makes bottomLayout visible once ad markers are handled, unless the
     // player is live.
     controller.bottomLayout = Utils.castView(Utils.findRequiredView(view, R.id.bottom_layout, "field 'bottomLayout'"), R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
     controller.centerLayout = Utils.castView(Utils.findRequiredView(view, R.id.center_layout, "field 'centerLayout'"), R.id.center_layout, "field 'centerLayout'", LinearLayout.class);
     controller.topLayout = Utils.castView(Utils.findRequiredView(view, R.id.top_layout, "field 'topLayout'"), R.id.top_layout, "field 'topLayout'", LinearLayout.class);
     // Both of these buttons are bound as RelativeLayout, so the layout must declare those ids
     // with that widget type for the cast to succeed.
     controller.buttonPlayNext = Utils.castView(Utils.findRequiredView(view, R.id.button_play_next, "field 'buttonPlayNext'"), R.id.button_play_next, "field 'buttonPlayNext'", RelativeLayout.class);
     controller.buttonSkipIntro = Utils.castView(Utils.findRequiredView(view, R.id.button_play_skip_intro, "field 'buttonSkipIntro'"), R.id.button_play_skip_intro, "field 'buttonSkipIntro'", RelativeLayout.class);
     // The media route button is cast to the app's own BlimMediaRouteButton type, not the plain
     // framework class.
     controller.mediaRouteButton = Utils.castView(Utils.findRequiredView(view, R.id.media_route_button, "field 'mediaRouteButton'"), R.id.media_route_button, "field 'mediaRouteButton'", BlimMediaRouteButton.class);
  }

  /**
   * unbind clears nothing, so the controller keeps its view references after this call.
   */
  @Override
  public void unbind() {
  }
}
