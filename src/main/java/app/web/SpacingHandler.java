/*
 * On each Void event, sets the subtitle margin from the spacing_item_widget integer resource, then
 * hides the system UI and the player controls.
 */
package app.web;

import com.braveno.R;
import com.braveno.mobile.views.PlayerController;

public class SpacingHandler implements rx.functions.Action1 {
    public final PlayerController controller;

    public SpacingHandler(PlayerController playerController) {
        this.controller = playerController;
    }

    @Override
    public void call(Object obj) {
        Void voidR = (Void) obj;
        PlayerController playerController = this.controller;
        PlayerController.setSubtitleMargin(playerController, playerController.getContext().getResources().getInteger(R.integer.spacing_item_widget));
        PlayerController.hideSystemUi(this.controller);
        this.controller.hideControlsNow();
    }
}
