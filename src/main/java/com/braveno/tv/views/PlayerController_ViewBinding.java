/*
 * Binds the player controller's views: a seek bar, five text views (title, metadata, current time,
 * total time and seek speed), three layout groups, three option buttons and three playback image
 * buttons. Each child is fetched from source with plain findViewById, so an absent id produces
 * null before castView receives it with the id and a field label.
 */
package com.braveno.tv.views;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.braveno.R;

import binding.ViewBindingUtils;

public final class PlayerController_ViewBinding implements Unbinder {
  public PlayerController_ViewBinding(PlayerController target, View source) {
    int bindingFlag = ViewBindingUtils.bindingFlag;
    // This is the only view bound as a SeekBar; the other fields are TextView, LinearLayout,
    // Button or ImageButton.
    target.seekBar = ViewBindingUtils.castView(source.findViewById(R.id.seekbar_progress), R.id.seekbar_progress, "field 'seekBar'", SeekBar.class);
    // The title reuses text_asset_title, the same id that the loading and parental fragments bind,
    // so each of those layouts has its own view under that id.
    target.textViewTitle = ViewBindingUtils.castView(source.findViewById(R.id.text_asset_title), R.id.text_asset_title, "field 'textViewTitle'", 
        TextView.class);
    target.textViewMetaData = ViewBindingUtils.castView(source.findViewById(R.id.text_asset_meta), R.id.text_asset_meta, "field 'textViewMetaData'", 
        TextView.class);
    target.textViewProgress = ViewBindingUtils.castView(source.findViewById(R.id.text_actual_time), R.id.text_actual_time, "field 'textViewProgress'", 
        TextView.class);
    target.textViewDuration = ViewBindingUtils.castView(source.findViewById(R.id.text_total_time), R.id.text_total_time, "field 'textViewDuration'", 
        TextView.class);
    target.textViewSeekSpeed = ViewBindingUtils.castView(source.findViewById(R.id.text_seek_speed), R.id.text_seek_speed, "field 'textViewSeekSpeed'", 
        TextView.class);
    // Three LinearLayout groups follow: asset info, TV controls and options, each bound by its own
    // id.
    target.layoutAssetInfo = ViewBindingUtils.castView(source.findViewById(R.id.layout_asset_info), R.id.layout_asset_info, "field 'layoutAssetInfo'", 
        LinearLayout.class);
    target.layoutTvControls = ViewBindingUtils.castView(source.findViewById(R.id.layout_tv_controls), R.id.layout_tv_controls, "field 'layoutTvControls'", 
        LinearLayout.class);
    target.layoutOptions = ViewBindingUtils.castView(source.findViewById(R.id.layout_options), R.id.layout_options, "field 'layoutOptions'", 
        LinearLayout.class);
    // Episodes, audio and subtitles are bound as Button, whereas play/pause, fast forward and
    // rewind are bound as ImageButton.
    target.buttonEpisodes = ViewBindingUtils.castView(source.findViewById(R.id.button_player_episodes), R.id.button_player_episodes, "field 'buttonEpisodes'", 
        Button.class);
    target.buttonAudio = ViewBindingUtils.castView(source.findViewById(R.id.button_player_audio), R.id.button_player_audio, "field 'buttonAudio'", 
        Button.class);
    target.buttonSubtitles = ViewBindingUtils.castView(source.findViewById(R.id.button_player_subtitle), R.id.button_player_subtitle, "field 'buttonSubtitles'", 
        Button.class);
    target.imageButtonPlayPause = ViewBindingUtils.castView(source.findViewById(R.id.button_play_pause), R.id.button_play_pause, "field 'imageButtonPlayPause'", 
        ImageButton.class);
    target.imageButtonFF = ViewBindingUtils.castView(source.findViewById(R.id.button_fast_forward), R.id.button_fast_forward, "field 'imageButtonFF'", 
        ImageButton.class);
    target.imageButtonRW = ViewBindingUtils.castView(source.findViewById(R.id.button_rewind), R.id.button_rewind, "field 'imageButtonRW'", 
        ImageButton.class);
  }

  /**
   * None of the fifteen fields is cleared.
   */
  @Override
  public void unbind() {
  }
}
