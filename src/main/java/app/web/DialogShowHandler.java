/*
 * Hides the system UI on the controller, reached through the PlayerControlsListener, whenever the
 * dialog it is attached to is shown.
 */
package app.web;

import android.content.DialogInterface;

import com.braveno.mobile.views.PlayerController;

public class DialogShowHandler implements DialogInterface.OnShowListener {
    public final PlayerControlsListener controller;

    public DialogShowHandler(PlayerControlsListener playerControlsListener) {
        this.controller = playerControlsListener;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        PlayerController.hideSystemUi(this.controller.controller);
    }
}
