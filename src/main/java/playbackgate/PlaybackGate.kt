package playbackgate

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.playback.PlaybackCallback
import callbacks.PinListener
import com.braveno.R
import com.braveno.blimcore.data.managers.DataManager
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.blimcore.utils.ImageUtils
import com.braveno.mobile.activities.AssetActivity
import com.braveno.mobile.fragments.ParentalFragment

/**
 * The parental check that follows the subscription gate on the phone asset screen. An asset that
 * needs the parental PIN opens ParentalFragment over the asset page, and plays once the PIN is
 * accepted; any other asset may play at once.
 */
object PlaybackGate {

    @JvmStatic
    fun check(callback: PlaybackCallback, asset: Asset, context: Context) {
        if (!isPinRequired(asset)) {
            callback.onSuccess()
            return
        }
        val activity = context as FragmentActivity
        activity.runOnUiThread {
            val fragment = ParentalFragment()
            fragment.parentalRating = asset.parentalRating?.title ?: ""
            fragment.assetTitle = asset.titleEditorial ?: asset.title ?: ""
            fragment.backgroundUrl = ImageUtils.getPicture(asset, context.getString(R.string.IMAGE_PROFILE_LANDSCAPE_DENSITY_HDPI), false) ?: ""
            fragment.listener = object : PinListener {
                override fun onSuccess() = callback.onSuccess()

                override fun onCancel() {
                    // The cancel button goes back, which must close the PIN screen and not the
                    // asset page under it.
                    AssetActivity.skipFinish = true
                    callback.onCancelled()
                }
            }
            activity.supportFragmentManager.beginTransaction()
                .add(R.id.fragment_asset_detail_container, fragment, "ParentalFragment")
                .addToBackStack("ParentalFragment")
                .commit()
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
