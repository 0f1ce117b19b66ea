/*
 * Rx action that links the player's volume seek bar to audio stream 3 and to userSeeking. Progress
 * changes report a volumeBar event and set the stream volume.
 */
package app.web;

import com.braveno.mobile.views.PlayerController;

import com.jakewharton.rxbinding.widget.SeekBarChangeEvent;
import com.jakewharton.rxbinding.widget.SeekBarProgressChangeEvent;
import com.jakewharton.rxbinding.widget.SeekBarStartChangeEvent;
import com.jakewharton.rxbinding.widget.SeekBarStopChangeEvent;

public class PlayerVolumeHandler implements rx.functions.Action1 {
    public final PlayerController controller;

    public PlayerVolumeHandler(PlayerController playerController) {
        this.controller = playerController;
    }

    @Override
    public void call(Object obj) {
        // Start and stop events toggle userSeeking; a progress event sets the stream volume from its progress.
        SeekBarChangeEvent gVar = (SeekBarChangeEvent) obj;
        SeekBarProgressChangeEvent nVar;
        if (gVar instanceof SeekBarStartChangeEvent) {
            this.controller.userSeeking = true;
            return;
        }
        if (gVar instanceof SeekBarStopChangeEvent) {
            this.controller.userSeeking = false;
            return;
        }
        if (gVar instanceof SeekBarProgressChangeEvent) {
            try {
                // Without an AudioManager, progress events are dropped. Otherwise the seek bar
                // value is used unscaled as the stream index and written with flags 0.
                if (this.controller.audioManager != null) {
                    nVar = (SeekBarProgressChangeEvent) gVar;
                    int streamVolume = this.controller.audioManager.getStreamVolume(3);
                    int i = nVar.progress();
                    // The event is sent only on a real change, old value first. At volume 5,
                    // dragging to 8 reports (5, 8) and sets 8; a second progress of 8 reports
                    // nothing.
                    if (i != streamVolume) {
                        this.controller.sendPlayerEvent("volumeBar", null, null, null, null, streamVolume, i);
                    }
                    this.controller.audioManager.setStreamVolume(3, i, 0);
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }
}
