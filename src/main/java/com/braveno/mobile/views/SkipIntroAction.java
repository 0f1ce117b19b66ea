/*
 * Handles the skip-intro button. It hides the fragment's skip-intro button, then moves playback to
 * the fragment's introEndMillis through saveResumePosition.
 */
package com.braveno.mobile.views;

import android.view.View;

import com.braveno.mobile.fragments.BlimPlayerFragment;

public class SkipIntroAction implements rx.functions.Action1 {
  public final PlayerController controller;

  public SkipIntroAction(PlayerController controller) {
    this.controller = controller;
  }

  @Override
  public void call(Object o) {
    Void aVoid = (Void) o;

    BlimPlayerFragment player = (BlimPlayerFragment) controller.listener;

    ((BlimPlayerFragment) controller.listener).buttonSkipIntro.setVisibility(View.GONE);

    long introEndMillis = player.introEndMillis;
    // A zero or negative intro end only hides the button and does not seek.
    if (introEndMillis > 0) {
      player.playerCore.saveResumePosition(false, introEndMillis, false);
    }
  }
}
