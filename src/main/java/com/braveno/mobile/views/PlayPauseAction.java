package com.braveno.mobile.views;

import com.braveno.mobile.fragments.BlimPlayerFragment;

import app.ads2.AdBreakManager;
import com.google.android.exoplayer2.SimpleExoPlayer;

public class PlayPauseAction implements rx.functions.Action1 {
  public final PlayerController controller;

  public PlayPauseAction(PlayerController controller) {
    this.controller = controller;
  }

  @Override
  public void call(Object o) {
    Void aVoid = (Void) o;
    // The event name follows the playing flag as it stands before this tap changes anything.
    controller.sendPlayerEvent(controller.playing ? "playback" : "pause", "playPauseButton", null,
        null, null, null, null);
    controller.showPausedState();

    BlimPlayerFragment player = (BlimPlayerFragment) controller.listener;
    SimpleExoPlayer exoPlayer = player.playerCore.player;
    // With no player, only the event and the UI update happen.
    if (exoPlayer != null) {
      // Exactly one branch runs per tap. When both checks hold, a pause event fires and
      // setPlayWhenReady(false) follows; otherwise resume fires and setPlayWhenReady(true) follows.
      // The position is read before the call.
      if (exoPlayer.getPlaybackState() == 3 && player.playerCore.player.getPlayWhenReady()) {
        long position = player.playerCore.player.getCurrentPosition();
        AdBreakManager.INSTANCE.fireTrackingEvents("pause", position);
        player.playerCore.player.setPlayWhenReady(false);
      } else {
        long position = player.playerCore.player.getCurrentPosition();
        AdBreakManager.INSTANCE.fireTrackingEvents("resume", position);
        player.playerCore.player.setPlayWhenReady(true);
      }
    }
  }
}
