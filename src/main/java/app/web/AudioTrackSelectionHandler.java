/*
 * Handles a row pick in the track dialog. An audio pick reports and applies the chosen audio track
 * and marks playback as user-interrupted; a subtitle pick reports and applies the subtitle track.
 * Either way, the dialog stored in errorDialog is dismissed, seeking is cleared, the system UI is
 * hidden and the hide timer is restarted.
 */
package app.web;

import android.content.DialogInterface;
import android.view.View;

import app.playback.PlaybackExperienceLogger;

import com.braveno.mobile.views.PlayerController;

public class AudioTrackSelectionHandler implements TrackSelectionDialog.TrackSelectionListener {
    public final PlayerControlsListener controller;

    public AudioTrackSelectionHandler(PlayerControlsListener playerControlsListener) {
        this.controller = playerControlsListener;
    }

    public void onTrackSelected(DialogInterface dialogInterface, View view, int i) {
        // The tag is compared by identity. This works because TrackSelectionDialog sets the same
        // string literal, and Java interns literals. The position i indexes audioTracks or
        // subtitleTracks directly, so the dialog's rows must keep those lists' order.
        if (view.getTag() == "audio") {
            PlayerController playerController = this.controller.controller;
            playerController.sendPlayerEvent("audioTrackChange", null, null, playerController.audioTracks.get(i).first.toString(), null, null, null);
            this.controller.controller.selectAudioTrack(i, false, true);
            PlaybackExperienceLogger.getInstance(this.controller.controller.asset).markUserInterrupted();
        } else {
            PlayerController playerController2 = this.controller.controller;
            playerController2.sendPlayerEvent("subtitleTrackChange", null, null, null, playerController2.subtitleTracks.get(i).first.toString(), null, null);
            this.controller.controller.selectSubtitleTrack(i, false);
        }
        PlayerController playerController3 = this.controller.controller;
        playerController3.userSeeking = false;
        playerController3.errorDialog.dismiss();
        PlayerController.hideSystemUi(this.controller.controller);
        this.controller.controller.restartHideTimer();
    }
}
