/*
 * Reports playback or pause depending on whether the play icon is visible, shows the play icon,
 * then calls onPlaybackEnded on the listener if one is set.
 */
package app.tv.ui

import com.braveno.tv.views.PlayerController
import rx.functions.Action1

class PlayPauseListener<T>(val controller: PlayerController) : Action1<T> {

    override fun call(v: T) {
        controller.trackEvent(if (controller.playIconVisible) "playback" else "pause",
                "playPauseButton", null, null, null, null, null)
        controller.showPlayIcon()
        controller.listener?.onPlaybackEnded()
    }

}
