/*
 * Opens the player screen once the subscription gate reports success, doing the work on the
 * fragment's UI thread. The asset is turned into JSON and saved in preferences under "assetKeyId",
 * and the intent carries that key name as "assetId" rather than the asset itself. For anything not
 * in the movie category, a season index and an episode index within the asset are also worked out
 * and sent. The not-paid and error callbacks take no action.
 */
package app.callbacks3

import android.content.Context
import android.content.Intent
import com.braveno.common.iab.SubscriptionGate
import com.braveno.common.utils.LocalPrefManager
import com.braveno.mobile.activities.AssetActivity
import com.braveno.mobile.activities.PlayerActivity
import com.braveno.mobile.fragments.AssetFragment

class AssetPlayerLauncher(val context: Context, val assetFragment: AssetFragment) :
    SubscriptionGate.GateCallback {

    override fun onSuccess2() {
        // Nothing happens if the fragment is detached (no activity) or has no asset loaded.
        assetFragment.activity?.runOnUiThread {
            assetFragment.asset?.let {
                val intent = Intent(context.applicationContext, PlayerActivity::class.java)
                // The cast flag is false when the activity is not an AssetActivity or has no cast
                // context.
                val castContext = (assetFragment.activity as? AssetActivity)?.castContext
                intent.putExtra("isFromChromecastDisconnection", AssetFragment.fromChromecastDisconnection)
                // Cast state 4 means a cast session is connected
                intent.putExtra(
                    "isChromecast",
                    castContext != null && castContext.castState == 4
                )
                // This runs before the category branch, so movies and episodes both get the stored
                // copy, and each launch overwrites the previous entry.
                val assetId = com.google.gson.Gson().toJson(assetFragment.asset)
                LocalPrefManager.saveString("assetKeyId", assetId, "blimPrefs")
                // A null category counts as non-movie and takes the season and episode path, and
                // the match ignores case, so "Movie" also counts as a movie.
                if (it.category != null && it.category.equals(
                        "movie",
                        ignoreCase = true
                    )
                ) {
                    intent.putExtra("assetId", "assetKeyId")
                } else {
                    intent.putExtra("assetId", "assetKeyId")
                    var seasonIndex = 0
                    var i = 0
                    val length = it.seasons.size
                    // A nonzero fragment seasonNumber is matched against season numbers; otherwise
                    // the current episode's parent season id is matched. For example, seasons
                    // numbered 1, 2, 3 with seasonNumber 2 give index 1, and no match leaves 0.
                    if (assetFragment.seasonNumber != 0) {
                        while (i < length) {
                            val currentSeasonNumber = assetFragment.seasonNumber
                            if (currentSeasonNumber == it.seasons[i].number) {
                                seasonIndex = i
                                break
                            }
                            ++i
                        }
                    } else {
                        while (i < length) {
                            if (assetFragment.asset?.currentEpisode?.parentSeason?.id == it.seasons[i].id) {
                                seasonIndex = i
                                break
                            }
                            ++i
                        }
                    }
                    var episodeIndex = -1
                    // An episode must match on both episode number and id; no match, or a missing
                    // season, leaves -1, which is sent as 0.
                    assetFragment.asset?.seasons?.getOrNull(seasonIndex)?.episodes?.let { episodes ->
                        episodeIndex = episodes.indexOfFirst { episode ->
                            episode.episodeNumber == assetFragment.asset?.currentEpisode?.episodeNumber && episode.id == assetFragment.asset?.currentEpisode?.id
                        }
                    }

                    intent.putExtra(
                        "currentEpisodeIndex",
                        if (episodeIndex >= 0) episodeIndex else 0
                    )
                    intent.putExtra("currentSeasonIndex", seasonIndex)
                }
                // The result returns to the fragment under request code 1000.
                assetFragment.startActivityForResult(intent, 1000)
            }
        }
    }

    /**
     * Left empty, so a not-paid result starts no playback.
     */
    override fun onNotPaid() {

    }

    override fun onError(i: Int, z: Boolean) {}
}
