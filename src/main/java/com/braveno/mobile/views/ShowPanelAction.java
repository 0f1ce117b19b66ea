/*
 * Calls forceEovEnd() on the listener each time the event fires and ignores the emitted value; the
 * listener must be a BlimPlayerFragment.
 */
package com.braveno.mobile.views;

import com.braveno.mobile.fragments.BlimPlayerFragment;

public class ShowPanelAction implements rx.functions.Action1 {
  public final PlayerController controller;

  public ShowPanelAction(PlayerController controller) {
    this.controller = controller;
  }

  @Override
  public void call(Object o) {
    Void aVoid = (Void) o;
    ((BlimPlayerFragment) controller.listener).forceEovEnd();
  }
}
