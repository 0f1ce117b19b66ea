/*
 * Starts the player screen when onSuccess is called. On the UI thread it stores the asset as JSON
 * in preferences, adds episode and season indices for series, then launches the player for a
 * result under request code 1000. Failure and cancellation do nothing.
 */
package app.ui.widgets

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.playback.PlaybackCallback
import com.braveno.blimcore.data.models.asset.Episode
import com.braveno.blimcore.data.models.asset.Season
import com.braveno.common.utils.LocalPrefManager
import com.braveno.mobile.activities.PlayerActivity
import com.braveno.mobile.viewmodel.views.AssetHeaderWidget

class PlayerLauncher(
    val context: Context,
    val widget: AssetHeaderWidget
) : PlaybackCallback {
    override fun onSuccess() {
        (context as FragmentActivity).runOnUiThread(Runnable {
            val assetId = widget.mAsset.id
            // Without an id, nothing is launched.
            if (assetId != null) {
                assetId.toInt()
                val playerIntent = Intent(context, PlayerActivity::class.java)
                val activityHelper = widget.activityHelper
                playerIntent.putExtra(
                    "isChromecast",
                    activityHelper != null && activityHelper.castState == 4
                )
                LocalPrefManager.saveString(
                    "assetKeyId",
                    com.google.gson.Gson().toJson(widget.mAsset),
                    "blimPrefs"
                )
                // The extra holds the preference key, not the id; the asset itself travels through
                // the "blimPrefs" entry saved above.
                playerIntent.putExtra("assetId", "assetKeyId")
                // Movies get no episode or season extras.
                if (!widget.isMovie) {
                    if (widget.mAsset.currentEpisode != null && widget.seasonIndex < widget.mAsset.seasons.size) {
                        val episodes: List<Episode> =
                            (widget.mAsset.seasons.get(widget.seasonIndex) as Season).episodes
                        var index = -1
                        // Finds the current episode by both number and id. For example, current
                        // episode 2 with id b at position 1 gives index 1; no match gives 0.
                        for (i in episodes.indices) {
                            val episode: Episode = episodes[i]
                            if (episode.episodeNumber == widget.mAsset.currentEpisode?.episodeNumber
                                && episode.id == widget.mAsset.currentEpisode?.id
                            ) {
                                index = i
                                break
                            }
                        }
                        playerIntent.putExtra("currentEpisodeIndex", if (index >= 0) index else 0)
                    } else if (widget.seasonIndex < widget.mAsset.seasons.size && !(widget.mAsset
                            .seasons.get(widget.seasonIndex) as Season).episodes.isEmpty()
                    ) {
                        // With no current episode, playback starts at the season's first episode,
                        // but only if the season has any episodes.
                        playerIntent.putExtra("currentEpisodeIndex", 0)
                    }
                    // The season index is sent only when it falls within the seasons list.
                    if (widget.seasonIndex < widget.mAsset.seasons.size) {
                        playerIntent.putExtra("currentSeasonIndex", widget.seasonIndex)
                    }
                }
                (context as Activity).startActivityForResult(playerIntent, 1000)
            }
        })
    }

    override fun onFailure() {}
    override fun onCancelled() {}
}
