/*
 * On each click this does nothing when TrackingManager has no instance. On phones it always calls
 * setMinimized(false, false). On other devices it alternates on isMaximized, calling
 * setMinimized(false, false) when the flag is set and hiding the controls otherwise.
 */
package com.braveno.mobile.views;

import com.braveno.blimcore.data.managers.TrackingManager;

public class LiveControlsToggleAction implements rx.functions.Action1 {
  public final LivePlayerController controller;

  public LiveControlsToggleAction(LivePlayerController controller) {
    this.controller = controller;
  }

  @Override
  public void call(Object o) {
    Void aVoid = (Void) o;
    if (TrackingManager.getInstance() != null) {
      if (TrackingManager.getInstance().isPhone()) {
        controller.playerControllerListener.setMinimized(false, false);
      } else {
        if (controller.isMaximized) {
          controller.playerControllerListener.setMinimized(false, false);
        } else {
          controller.playerControllerListener.setControlsVisible(false);
        }
        // Only the non-phone path flips the flag, so on phones isMaximized keeps its value.
        controller.isMaximized = !controller.isMaximized;
      }
    }
  }
}
