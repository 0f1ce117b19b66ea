/*
 * Reacts to the subscription check for the header widget's asset. On success it hands a
 * PlayerLauncher to PlaybackGate, and PlayerLauncher's onSuccess starts the player; the other
 * outcomes only write debug logs.
 */
package app.ui.widgets

import android.util.Log
import androidx.fragment.app.FragmentActivity
import playbackgate.PlaybackGate
import com.braveno.common.iab.SubscriptionGate
import com.braveno.mobile.fragments.NetworkRestrictionHelper
import com.braveno.mobile.viewmodel.views.AssetHeaderWidget

class AssetSubscriptionCallback(val widget: AssetHeaderWidget) : SubscriptionGate.GateCallback {
    override fun onSuccess2() {
        val context = widget.context
        // Requests playback only with a context that the network restriction does not block; the cast
        // requires a FragmentActivity.
        if (context != null && !NetworkRestrictionHelper().shouldBlockStreaming(context as FragmentActivity)) {
            val launcher = PlayerLauncher(context, widget)
            val asset = widget.asset
            PlaybackGate.check(launcher, asset, context)
        }
    }

    override fun onNotPaid() {
        // Only a debug log; the user sees no message from this callback.
        Log.d("AssetRecyViewAdap", "onSubscriptionPendExt")
    }

    override fun onError(errorCode: Int, isRecoverable: Boolean) {
        Log.d("AssetRecyViewAdap", "onSubscriptionFail")
    }
}
