package com.braveno.mobile.views;

import com.braveno.mobile.fragments.BlimPlayerFragment;

import mb.n;
import mb.o_2;
import mb.p_2;

public class PlayerSeekEventAction implements sc.b_2 {
  public final PlayerController controller;

  public PlayerSeekEventAction(PlayerController controller) {
    this.controller = controller;
  }

  @Override
  public void call_2(Object o) {
    mb.g seekEvent = (mb.g) o;
    // The background bar copies the foreground progress on every event, whatever its type.
    controller.seekBarBackground.setProgress(controller.seekBarForeground.getProgress());
    // An o_2 event only sets userSeeking; a p_2 event clears it and then seeks.
    if (seekEvent instanceof o_2) {
      controller.userSeeking = true;
    } else if (seekEvent instanceof p_2) {
      controller.userSeeking = false;
      // Without a listener, the flag still clears but no event or seek is sent.
      if (controller.listener != null) {
        controller.sendPlayerEvent("manualSeek", null,
            String.valueOf(controller.seekBarForeground.getProgress()), null, null, null,
            null);
        // At the very end of the bar the seek lands 10 000 earlier, e.g. max 3 600 000 seeks to 3
        // 590 000.
        if(controller.seekBarForeground.getProgress() == controller.seekBarForeground.getMax()) {
          ((BlimPlayerFragment) controller.listener).seekToPosition(controller.seekBarForeground.getProgress() - 10000, false);

        } else {
          ((BlimPlayerFragment) controller.listener).seekToPosition(controller.seekBarForeground.getProgress(), false);


        }
      }
    } else if (seekEvent instanceof n) {
      n seekProgressEvent = (n) seekEvent;
      // Labels update only when the event's c flag is set, using b against the bar's max.
      if (seekProgressEvent.c) {
        controller.updateTimeLabels(seekProgressEvent.b,
            controller.seekBarForeground.getMax());
      }
    }
  }
}
