/*
 * Handles the rewind-15 button the same way as the forward button: it reports seekRewind and, with
 * an existing ExoPlayer, marks any ad-state logger as interrupted, shows the spinner and passes a
 * target 15 000 ms back to saveResumePosition.
 */
package com.braveno.mobile.views;

import com.braveno.mobile.fragments.BlimPlayerFragment;

import app.playback.PlaybackExperienceLogger;
import com.google.android.exoplayer2.SimpleExoPlayer;

public class SeekRewindAction implements rx.functions.Action1 {
  public final PlayerController controller;

  public SeekRewindAction(PlayerController controller) {
    this.controller = controller;
  }

  @Override
  public void call(Object o) {
    Void aVoid = (Void) o;
    controller.sendPlayerEvent("seekRewind", null,
        null, null, null, null, null);
    BlimPlayerFragment player = (BlimPlayerFragment) controller.listener;
    SimpleExoPlayer exoPlayer = player.playerCore.player;
    if (exoPlayer != null) {
      long milliseconds = 15 * 1000;
      long seekPosition = exoPlayer.getCurrentPosition() - milliseconds;
      // A target before zero becomes 100, not 0: at 10 000 the raw target is -5 000, so it seeks
      // to 100.
      if (seekPosition < 0) {
        seekPosition = 100;
      }
      PlaybackExperienceLogger adsManagerState = player.adsManagerState;
      if(adsManagerState != null) {
        adsManagerState.markUserInterrupted();
      }
      player.showLoadingSpinner();
      player.playerCore.saveResumePosition(false, seekPosition, false);
    }
  }
}
