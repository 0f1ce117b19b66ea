package com.braveno.mobile.views;

import com.braveno.mobile.fragments.BlimPlayerFragment;

import app.playback.PlaybackExperienceLogger;
import u4.l0_2;

public class SeekForwardAction implements sc.b_2 {
  public final PlayerController controller;

  public SeekForwardAction(PlayerController controller) {
    this.controller = controller;
  }

  @Override
  public void call_2(Object o) {
    Void aVoid = (Void) o;
    controller.sendPlayerEvent("seekForward", null,
        null, null, null, null, null);
    BlimPlayerFragment player = (BlimPlayerFragment) controller.listener;
    l0_2 exoPlayer = player.playerCore.exoPlayer;
    if (exoPlayer != null) {
      // Jumps 15 000 ms ahead. A target past d() becomes d() minus 15 000: at 590 000 with d() =
      // 600 000 it seeks to 585 000, not 605 000.
      long milliseconds = 15 * 1000;
      long seekPosition = exoPlayer.a() + milliseconds;
      if (seekPosition > player.playerCore.exoPlayer.d()) {
        seekPosition = player.playerCore.exoPlayer.d() - milliseconds;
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
