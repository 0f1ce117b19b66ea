/*
 * On a back event this sends a navBack player event and then closes the player through the
 * listener, which must be a BlimPlayerFragment or the cast throws.
 */
package com.braveno.mobile.views;

import com.braveno.mobile.fragments.BlimPlayerFragment;

public class PlayerBackAction implements rx.functions.Action1 {
  public final PlayerController controller;

  public PlayerBackAction(PlayerController controller) {
    this.controller = controller;
  }

  @Override
  public void call(Object o) {
    Void aVoid = (Void) o;
    controller.sendPlayerEvent("navBack", null, null, null,
        null, null, null);
    ((BlimPlayerFragment) controller.listener).closePlayer();
  }
}
