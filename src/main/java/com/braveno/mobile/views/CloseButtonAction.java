/*
 * Handles the live player's close event. Only while the close image is visible does it log a
 * navBack volume event and call setMinimized(false, false) on the listener.
 */
package com.braveno.mobile.views;

import android.view.View;

public class CloseButtonAction implements rx.functions.Action1 {
  public final LivePlayerController controller;

  public CloseButtonAction(LivePlayerController controller) {
    this.controller = controller;
  }

  @Override
  public void call(Object o) {
    Void aVoid = (Void) o;
    if (controller.imageViewButtonClose.getVisibility() == View.VISIBLE) {
      LivePlayerController.trackVolumeEvent(controller, "navBack", null, null);
      controller.playerControllerListener.setMinimized(false, false);
    }
  }
}
