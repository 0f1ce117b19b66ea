/*
 * Receives the playback gate result: failure or cancellation re-enables adapter clicks, and
 * success opens PlayerActivity on the UI thread. The whole asset is stored as JSON in prefs under
 * assetKeyId, and the intent carries only that key plus the season and episode indexes.
 */
package app.callbacks2

import android.content.Intent
import app.playback.PlaybackCallback
import com.braveno.blimcore.data.models.asset.Episode
import com.braveno.common.utils.LocalPrefManager
import com.braveno.mobile.activities.PlayerActivity
import com.braveno.mobile.adapters.DynamicAssetDetailsRecyclerViewAdapter

class PlayerLaunchCallback(val adapter: DynamicAssetDetailsRecyclerViewAdapter): PlaybackCallback {
    override fun onFailure() {
        adapter.clickEnabled = true
    }

    override fun onCancelled() {
        adapter.clickEnabled = true
    }

    override fun onSuccess() {
        adapter.activity.runOnUiThread(object : Runnable{
            override fun run() {
                val k = adapter.currentEpisodeRow
                // Verifies the selected episode exists; closes the screen otherwise
                var currentEpisode: Episode? = null
                try {
                    // Either index out of range, for example episode row 5 in a season of 3
                    // episodes, finishes the activity instead of launching.
                    currentEpisode = adapter.asset.seasons[adapter.seasonIndex].episodes[k]
                } catch (ex: IndexOutOfBoundsException) {
                    ex.printStackTrace()
                    adapter.activity.finish()
                    return
                }
                val id = adapter.asset.id
                if (null != id) {
                    id.toInt()
                    val intent = Intent(adapter.activity, PlayerActivity::class.java)
                    // The flag is true only when navigationCallbacks exists and its castState
                    // equals 4.
                    intent.putExtra("isChromecast", adapter.navigationCallbacks != null && adapter.navigationCallbacks!!.castState == 4)
                    LocalPrefManager.saveString("assetKeyId",
                        com.google.gson.Gson().toJson(adapter.asset), "blimPrefs")
                    intent.putExtra("assetId", "assetKeyId")
                    intent.putExtra("currentEpisodeIndex", k)
                    intent.putExtra("currentSeasonIndex", adapter.seasonIndex)
                    // Request code 1000 lets the activity recognise the player's result.
                    adapter.activity.startActivityForResult(intent, 1000)
                }
            }
        })
    }
}
