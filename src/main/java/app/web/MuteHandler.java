/*
 * Rx action for the live player controller. Each event, whose Void value is ignored, shows the
 * mute icon and moves the volume seek bar to zero.
 */
package app.web;

import com.braveno.R;
import com.braveno.mobile.views.LivePlayerController;

public class MuteHandler implements rx.functions.Action1 {
    public final LivePlayerController controller;

    public MuteHandler(LivePlayerController livePlayerController) {
        this.controller = livePlayerController;
    }

    @Override
    public void call(Object obj) {
        Void voidR = (Void) obj;
        this.controller.imageViewVolume.setImageResource(R.drawable.ic_player_volume_mute_v2);
        this.controller.volumeSeekbar.setProgress(0);
    }
}
