/*
 * Opens the episode selector. It reports the event, flags the controller as in episode selection,
 * hides the asset info layout, then shows and focuses the episode fragment's view.
 */
package app.tv.ui

import android.view.View
import com.braveno.tv.views.PlayerController
import rx.functions.Action1

class EpisodeSelectorListener<T>(val controller: PlayerController) : Action1<T> {

    override fun call(v: T) {
        controller.trackEvent("episodeSelector", null, null, null, null, null, null)
        controller.inEpisodeSelection = true
        controller.layoutAssetInfo?.let { it.visibility = View.GONE }

        // A null fragment or view skips both steps silently.
        controller.episodeFragment?.let {
            it.view?.let {
                it.visibility = View.VISIBLE
            }
        }
        controller.episodeFragment?.let {
            it.view?.let {
                it.requestFocus()
            }
        }
    }

}
