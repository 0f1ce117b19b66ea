package com.braveno.mobile.views;

import com.braveno.mobile.fragments.BlimPlayerFragment;

import app.ads2.AdBreakManager;
import u4.l0_2;

public class PlayPauseAction implements sc.b_2 {
  public final PlayerController controller;

  public PlayPauseAction(PlayerController controller) {
    this.controller = controller;
  }

  @Override
  public void call_2(Object o) {
    Void aVoid = (Void) o;
    // The event name follows the playing flag as it stands before this tap changes anything.
    controller.sendPlayerEvent(controller.playing ? "playback" : "pause", "playPauseButton", null,
        null, null, null, null);
    controller.showPausedState();

    BlimPlayerFragment player = (BlimPlayerFragment) controller.listener;
    l0_2 exoPlayer = player.playerCore.exoPlayer;
    // With no player, only the event and the UI update happen.
    if (exoPlayer != null) {
      // Exactly one branch runs per tap. When both checks hold, a pause event fires and b(false)
      // follows; otherwise resume fires and b(true) follows. The position is read before the call.
      if (exoPlayer.f() == 3 && player.playerCore.exoPlayer.m()) {
        long position = player.playerCore.exoPlayer.a();
        AdBreakManager.INSTANCE.fireTrackingEvents("pause", position);
        player.playerCore.exoPlayer.b(false);
      } else {
        long position = player.playerCore.exoPlayer.a();
        AdBreakManager.INSTANCE.fireTrackingEvents("resume", position);
        player.playerCore.exoPlayer.b(true);
      }
    }
  }
}
