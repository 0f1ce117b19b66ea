/*
 * Reports the subtitle track being left, then switches index 0 to 1 and any other index, including
 * 1, to 0.
 */
package app.tv.ui

import com.braveno.tv.views.PlayerController
import rx.functions.Action1

class SubtitleTrackListener<T>(val controller: PlayerController) : Action1<T> {

    override fun call(value: T) {
        // Reporting is skipped when there is no track list.
        controller.subtitleTracks?.let {
            controller.trackEvent("subtitleTrackChange", null, null, null, it[controller.subtitleIndex].first.toString(), null, null)
        }

        when (controller.subtitleIndex) {
            0 -> controller.setSubtitleTrack(1, false)
            1 -> controller.setSubtitleTrack(0, false)
            else -> controller.setSubtitleTrack(0, false)
        }
    }

}
