package com.braveno.mobile.views;

import com.braveno.mobile.fragments.BlimPlayerFragment;

import app.playback.PlaybackExperienceLogger;
import u4.l0_2;

public class SeekRewindAction implements sc.b_2 {
  public final PlayerController controller;

  public SeekRewindAction(PlayerController controller) {
    this.controller = controller;
  }

  @Override
  public void call_2(Object o) {
    Void aVoid = (Void) o;
    controller.sendPlayerEvent("seekRewind", null,
        null, null, null, null, null);
    BlimPlayerFragment player = (BlimPlayerFragment) controller.listener;
    l0_2 exoPlayer = player.playerCore.exoPlayer;
    if (exoPlayer != null) {
      long milliseconds = 15 * 1000;
      // Jumps 15 000 ms back. A negative result becomes 100, e.g. 9 000 gives 100, while exactly
      // 15 000 lands on 0.
      long seekPosition = exoPlayer.a() - milliseconds;
      if (seekPosition < 0) {
        seekPosition = 100;
      }
      PlaybackExperienceLogger adsManagerState = player.adsManagerState;
      // Marks the user interruption before seeking, only when a logger exists.
      if(adsManagerState != null) {
        adsManagerState.markUserInterrupted();
      }
      player.hideLoadingSpinner();
      player.playerCore.seekTo(false, seekPosition, false);
    }
  }
}
