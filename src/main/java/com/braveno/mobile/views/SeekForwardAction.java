/*
 * Handles the forward-15 button. It reports a seekForward event and, if the fragment's ExoPlayer
 * exists, computes a capped target. It then marks any ad-state logger as user-interrupted, shows
 * the loading spinner and passes the target to playerCore.saveResumePosition. The listener must be
 * a BlimPlayerFragment.
 */
package com.braveno.mobile.views;

import com.braveno.mobile.fragments.BlimPlayerFragment;

import app.playback.PlaybackExperienceLogger;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SimpleExoPlayer;

public class SeekForwardAction implements rx.functions.Action1 {
  public final PlayerController controller;

  public SeekForwardAction(PlayerController controller) {
    this.controller = controller;
  }

  @Override
  public void call(Object o) {
    Void aVoid = (Void) o;
    controller.sendPlayerEvent("seekForward", null,
        null, null, null, null, null);
    BlimPlayerFragment player = (BlimPlayerFragment) controller.listener;
    SimpleExoPlayer exoPlayer = player.playerCore.player;
    if (exoPlayer != null) {
      // Jumps 15 000 ms ahead. A target past a known duration becomes the duration: at
      // 590 000 with a duration of 600 000 it seeks to 600 000, not 605 000.
      long milliseconds = 15 * 1000;
      long seekPosition = exoPlayer.getCurrentPosition() + milliseconds;
      // C.TIME_UNSET means the duration is unknown, and then no cap is applied.
      if (player.playerCore.player.getDuration() != C.TIME_UNSET && seekPosition > player.playerCore.player.getDuration()) {
        seekPosition = player.playerCore.player.getDuration();
      }
      PlaybackExperienceLogger adsManagerState = player.adsManagerState;
      // Without a logger the seek still goes ahead; only the interruption mark is skipped.
      if(adsManagerState != null) {
        adsManagerState.markUserInterrupted();
      }
      player.showLoadingSpinner();
      player.playerCore.saveResumePosition(false, seekPosition, false);
    }
  }
}
