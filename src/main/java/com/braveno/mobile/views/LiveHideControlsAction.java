/*
 * Hides the live player's controls through its listener each time the bound event fires, and
 * ignores the emitted value.
 */
package com.braveno.mobile.views;

public class LiveHideControlsAction implements rx.functions.Action1 {
  public final LivePlayerController controller;

  public LiveHideControlsAction(LivePlayerController controller) {
    this.controller = controller;
  }

  @Override
  public void call(Object o) {
    Void aVoid = (Void) o;
    controller.playerControllerListener.setControlsVisible(false);
  }
}
