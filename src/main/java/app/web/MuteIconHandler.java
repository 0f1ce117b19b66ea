/*
 * Same mute reaction for PlayerController: each event switches the volume icon to mute and sets
 * seekBarVolume to zero. The event is cast to Void, so it must carry no other type.
 */
package app.web;

import com.braveno.R;
import com.braveno.mobile.views.PlayerController;

public class MuteIconHandler implements rx.functions.Action1 {
    public final PlayerController controller;

    public MuteIconHandler(PlayerController playerController) {
        this.controller = playerController;
    }

    @Override
    public void call(Object obj) {
        Void voidR = (Void) obj;
        this.controller.imageViewVolume.setImageResource(R.drawable.ic_player_volume_mute_v2);
        this.controller.seekBarVolume.setProgress(0);
    }
}
