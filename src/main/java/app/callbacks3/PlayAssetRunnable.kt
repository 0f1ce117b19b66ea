/*
 * Starts PlayerActivity for an asset chosen in the downloads fragment. It passes flags for offline
 * play and an active Chromecast session and, for series content, season and episode positions. The
 * asset itself is stored as JSON in preferences under a fixed key, and only that key travels in
 * the intent.
 */
package app.callbacks3

import android.app.Activity
import android.content.Intent
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.common.utils.LocalPrefManager
import com.braveno.mobile.activities.MainActivity
import com.braveno.mobile.activities.PlayerActivity
import com.braveno.mobile.fragments.SettingsDownloadsFragment
import com.google.android.gms.cast.framework.CastState
import com.google.gson.Gson

class PlayAssetRunnable(
    private val fragment: SettingsDownloadsFragment,
    private val asset: Asset,
    private val offline: Boolean,
    private val seasonIndex: Int,
    private val episodeIndex: Int
) : Runnable {

    override fun run() {
        // An asset without an id starts no player at all.
        if (asset.id != null) {
            val assetId = asset.id!!.toInt()
            // The cast requires the fragment to be hosted by MainActivity; any other host throws
            // ClassCastException.
            val castContext = (fragment.activity as MainActivity).castContext

            val playerActivityIntent = Intent(fragment.context, PlayerActivity::class.java).apply {
                putExtra("isOffline", offline)
                // Chromecast is flagged only when a cast context exists and its state is
                // CONNECTED.
                putExtra("isChromecast", castContext != null && castContext.castState == CastState.CONNECTED)
                // The asset is handed to the player through preferences; the extra carries its key
                LocalPrefManager.saveString("assetKeyId", Gson().toJson(asset), "blimPrefs")
                putExtra("assetId", "assetKeyId")
                // A season index of -1 means no series positions are sent. Otherwise a negative
                // episode index falls back to 0, so season 2 with episode -1 sends season 2,
                // episode 0.
                if (seasonIndex != -1) {
                    val epIndex = if (episodeIndex >= 0) episodeIndex else 0
                    putExtra("currentEpisodeIndex", epIndex)
                    putExtra("currentSeasonIndex", seasonIndex)
                }
            }
            (fragment.context as Activity).startActivityForResult(playerActivityIntent, 1000)
        }
    }
}
