package com.braveno.mobile.views;

import android.view.View;

import com.braveno.mobile.fragments.BlimPlayerFragment;

public class SkipIntroAction implements sc.b_2 {
  public final PlayerController controller;

  public SkipIntroAction(PlayerController controller) {
    this.controller = controller;
  }

  @Override
  public void call_2(Object o) {
    Void aVoid = (Void) o;

    BlimPlayerFragment player = (BlimPlayerFragment) controller.listener;

    ((BlimPlayerFragment) controller.listener).buttonSkipIntro.setVisibility(View.GONE);

    long introEndMillis = player.introEndMillis;
    if (introEndMillis > 0) {
      player.playerCore.seekTo(false, introEndMillis, false);
    }
  }
}
