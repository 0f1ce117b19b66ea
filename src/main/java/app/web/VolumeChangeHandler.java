/*
 * Rx action that links the live player's volume seek bar to audio stream 3 and to controlsVisible,
 * and reports changes through LivePlayerController.trackVolumeEvent.
 */
package app.web;

import com.braveno.mobile.views.LivePlayerController;

import com.jakewharton.rxbinding.widget.SeekBarChangeEvent;
import com.jakewharton.rxbinding.widget.SeekBarProgressChangeEvent;
import com.jakewharton.rxbinding.widget.SeekBarStartChangeEvent;
import com.jakewharton.rxbinding.widget.SeekBarStopChangeEvent;

/**
 * Start and stop events toggle controlsVisible; progress events set the stream volume from their
 * progress.
 */
public class VolumeChangeHandler implements rx.functions.Action1 {
    public final LivePlayerController controller;

    public VolumeChangeHandler(LivePlayerController livePlayerController) {
        this.controller = livePlayerController;
    }

    @Override
    public void call(Object obj) {
        SeekBarChangeEvent gVar = (SeekBarChangeEvent) obj;
        SeekBarProgressChangeEvent nVar;
        if (gVar instanceof SeekBarStartChangeEvent) {
            this.controller.controlsVisible = true;
            return;
        }
        if (gVar instanceof SeekBarStopChangeEvent) {
            this.controller.controlsVisible = false;
            return;
        }
        if (gVar instanceof SeekBarProgressChangeEvent) {
            try {
                // A missing AudioManager drops progress events. Otherwise the progress value
                // becomes the stream index, unscaled, written with flags 0.
                if (this.controller.audioManager != null) {
                    nVar = (SeekBarProgressChangeEvent) gVar;
                    int streamVolume = this.controller.audioManager.getStreamVolume(3);
                    int i = nVar.progress();
                    // Only a real change is reported, old value then new. At volume 7, a progress
                    // of 4 reports (7, 4) and sets 4, while a progress of 7 sets the same volume
                    // without reporting.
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
