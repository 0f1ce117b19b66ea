package playbackgate

import android.content.Context
import app.playback.PlaybackCallback
import com.braveno.blimcore.data.managers.DataManager
import com.braveno.blimcore.data.models.asset.Asset

/**
 * The parental check that follows the subscription gate on the phone asset screen. An asset that
 * needs the parental PIN is refused, since the phone app has no PIN screen to ask for it; any
 * other asset may play.
 */
object PlaybackGate {

    @JvmStatic
    fun check(callback: PlaybackCallback, asset: Asset, context: Context) {
        if (isPinRequired(asset)) {
            callback.onFailure()
        } else {
            callback.onSuccess()
        }
    }

    /**
     * The PIN is needed when the user has set one, the asset is not live and its rating is not
     * among the user's permitted ratings (compared ignoring case).
     */
    @JvmStatic
    fun isPinRequired(asset: Asset): Boolean {
        val preferences = DataManager.getInstance().user?.preferences ?: return false
        if (!preferences.isPinSet || asset.keywords?.contains("live") == true) {
            return false
        }
        val rating = asset.parentalRating ?: return true
        val title = rating.title ?: ""
        return preferences.permittedRatings.none { it.equals(title, ignoreCase = true) }
    }
}
