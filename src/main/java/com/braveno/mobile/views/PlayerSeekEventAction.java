/*
 * Handles change events from the player's progress bar. Each event first copies the foreground
 * bar's progress into the background bar, and then the event's type decides what else happens.
 * Start and stop events set and clear userSeeking around a drag. A stop event also reports a
 * manualSeek event and seeks the fragment to that progress. User-made progress changes refresh the
 * time labels.
 */
package com.braveno.mobile.views;

import com.braveno.mobile.fragments.BlimPlayerFragment;

import com.jakewharton.rxbinding.widget.SeekBarChangeEvent;
import com.jakewharton.rxbinding.widget.SeekBarProgressChangeEvent;
import com.jakewharton.rxbinding.widget.SeekBarStartChangeEvent;
import com.jakewharton.rxbinding.widget.SeekBarStopChangeEvent;

public class PlayerSeekEventAction implements rx.functions.Action1 {
  public final PlayerController controller;

  public PlayerSeekEventAction(PlayerController controller) {
    this.controller = controller;
  }

  @Override
  public void call(Object o) {
    SeekBarChangeEvent seekEvent = (SeekBarChangeEvent) o;
    controller.seekBarBackground.setProgress(controller.seekBarForeground.getProgress());
    // A start event only sets userSeeking; a stop event clears it and then seeks.
    if (seekEvent instanceof SeekBarStartChangeEvent) {
      controller.userSeeking = true;
    } else if (seekEvent instanceof SeekBarStopChangeEvent) {
      controller.userSeeking = false;
      // With a null listener there is no report and no seek, but userSeeking has already been
      // cleared.
      if (controller.listener != null) {
        controller.sendPlayerEvent("manualSeek", null,
            String.valueOf(controller.seekBarForeground.getProgress()), null, null, null,
            null);
        // When released at the very end, the seek lands 10 000 units earlier: with a max of 600
        // 000, dropping at 600 000 seeks to 590 000.
        if(controller.seekBarForeground.getProgress() == controller.seekBarForeground.getMax()) {
          ((BlimPlayerFragment) controller.listener).seekToPosition(controller.seekBarForeground.getProgress() - 10000, false);

        } else {
          ((BlimPlayerFragment) controller.listener).seekToPosition(controller.seekBarForeground.getProgress(), false);


        }
      }
    } else if (seekEvent instanceof SeekBarProgressChangeEvent) {
      SeekBarProgressChangeEvent seekProgressEvent = (SeekBarProgressChangeEvent) seekEvent;
      // Labels update only for changes made by the user, using the progress against the bar's max.
      if (seekProgressEvent.fromUser()) {
        controller.updateTimeLabels(seekProgressEvent.progress(),
            controller.seekBarForeground.getMax());
      }
    }
  }
}
