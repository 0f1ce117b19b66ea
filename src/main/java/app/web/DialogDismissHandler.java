/*
 * Whenever the track dialog closes, by any route, this clears userSeeking, hides the system UI
 * again and restarts the controls' hide timer. It reaches the controller through the
 * PlayerControlsListener.
 */
package app.web;

import android.content.DialogInterface;

import com.braveno.mobile.views.PlayerController;

public class DialogDismissHandler implements DialogInterface.OnDismissListener {
    public final PlayerControlsListener controller;

    public DialogDismissHandler(PlayerControlsListener playerControlsListener) {
        this.controller = playerControlsListener;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        PlayerController playerController = this.controller.controller;
        playerController.userSeeking = false;
        PlayerController.hideSystemUi(playerController);
        this.controller.controller.restartHideTimer();
    }
}
