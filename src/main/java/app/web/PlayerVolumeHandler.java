package app.web;

import com.braveno.mobile.views.PlayerController;

import mb.n;
import mb.o_2;
import mb.p_2;

public class PlayerVolumeHandler implements sc.b_2 {
    public final PlayerController controller;

    public PlayerVolumeHandler(PlayerController playerController) {
        this.controller = playerController;
    }

    @Override
    public void call_2(Object obj) {
        // o_2 and p_2 toggle userSeeking; n sets the stream volume from n.b.
        mb.g gVar = (mb.g) obj;
        n nVar;
        if (gVar instanceof o_2) {
            this.controller.userSeeking = true;
            return;
        }
        if (gVar instanceof p_2) {
            this.controller.userSeeking = false;
            return;
        }
        if (gVar instanceof n) {
            try {
                if (this.controller.audioManager != null) {
                    nVar = (n) gVar;
                    int streamVolume = this.controller.audioManager.getStreamVolume(3);
                    int i = nVar.b;
                    // A volumeBar event is sent only when the new volume differs from the current
                    // one.
                    if (i != streamVolume) {
                        this.controller.sendPlayerEvent("volumeBar", null, null, null, null, streamVolume, i);
                    }
                    // The volume is applied even when unchanged; a SecurityException is logged and
                    // not rethrown.
                    this.controller.audioManager.setStreamVolume(3, i, 0);
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }
}
