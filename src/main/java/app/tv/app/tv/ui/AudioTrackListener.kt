/*
 * Rx action that toggles the player's audio track. It reports the track being left, marks the
 * playback session as interrupted by the user, then swaps between the first two tracks.
 */
package app.tv.ui

import com.braveno.tv.views.PlayerController
import app.playback.PlaybackExperienceLogger
import rx.functions.Action1

class AudioTrackListener<T>(val controller: PlayerController) : Action1<T> {

    override fun call(v: T) {
        controller.audioTracks?.let {
            controller.trackEvent("audioTrackChange", null, null, it[controller.audioIndex].first.toString(), null, null, null)
        }
        PlaybackExperienceLogger.getInstance(controller.asset).markUserInterrupted()

        // Index 1 goes back to 0, and any index other than 0 or 1 also falls back to 0.
        when (controller.audioIndex) {
            0 -> controller.setAudioTrack(1, false)
            1 -> controller.setAudioTrack(0, false)
            else -> controller.setAudioTrack(0, false)
        }
    }

}
