package app.web;

import com.braveno.mobile.views.LivePlayerController;

import mb.n;
import mb.o_2;
import mb.p_2;

/**
 * o_2 and p_2 events toggle controlsVisible; n events set the stream volume from n.b.
 */
public class VolumeChangeHandler implements sc.b_2 {
    public final LivePlayerController controller;

    public VolumeChangeHandler(LivePlayerController livePlayerController) {
        this.controller = livePlayerController;
    }

    @Override
    public void call_2(Object obj) {
        mb.g gVar = (mb.g) obj;
        n nVar;
        if (gVar instanceof o_2) {
            this.controller.controlsVisible = true;
            return;
        }
        if (gVar instanceof p_2) {
            this.controller.controlsVisible = false;
            return;
        }
        if (gVar instanceof n) {
            try {
                // With no audio manager, volume events are ignored.
                if (this.controller.audioManager != null) {
                    nVar = (n) gVar;
                    int streamVolume = this.controller.audioManager.getStreamVolume(3);
                    int i = nVar.b;
                    // Only real changes are tracked, but the volume is applied every time.
                    if (i != streamVolume) {
                        LivePlayerController.trackVolumeEvent(this.controller, "volumeBar", streamVolume, i);
                    }
                    this.controller.audioManager.setStreamVolume(3, i, 0);
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }
}
