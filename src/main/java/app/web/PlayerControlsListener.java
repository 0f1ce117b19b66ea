/*
 * On each Void event, builds a track selection dialog from the controller's audio and subtitle
 * lists and their selected indices, and stores it in errorDialog. It then wires selection, show
 * and dismiss handlers, each of which reaches the controller through this object.
 */
package app.web;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

import com.braveno.mobile.views.PlayerController;

public class PlayerControlsListener implements rx.functions.Action1 {
    public final PlayerController controller;

    public PlayerControlsListener(PlayerController playerController) {
        this.controller = playerController;
    }

    @Override
    public void call(Object obj) {
        Void voidR = (Void) obj;
        this.controller.errorDialog = new TrackSelectionDialog(this.controller.getContext(), this.controller.audioTracks, this.controller.subtitleTracks, this.controller.audioIndex, this.controller.subtitleIndex);
        this.controller.errorDialog.listener = new AudioTrackSelectionHandler(this);
        // With no window, the dialog is created but never shown. Flag 8 is set only around show
        // and the decor copy, then cleared. The context must be an Activity, or the cast for the
        // visibility copy fails.
        if (this.controller.errorDialog.getWindow() != null) {
            this.controller.errorDialog.getWindow().setFlags(8, 8);
            this.controller.errorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            this.controller.errorDialog.show();
            this.controller.errorDialog.getWindow().getDecorView().setSystemUiVisibility(((Activity) this.controller.getContext()).getWindow().getDecorView().getSystemUiVisibility());
            this.controller.errorDialog.getWindow().clearFlags(8);
        }
        this.controller.errorDialog.setOnShowListener(new DialogShowHandler(this));
        this.controller.errorDialog.setOnDismissListener(new DialogDismissHandler(this));
    }
}
