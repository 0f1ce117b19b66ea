/*
 * Handles the subscription gate result before streaming. On success, unless the fragment bridge
 * blocks streaming, it passes a PlayerLaunchCallback to PlaybackGate; every other outcome
 * re-enables adapter clicks.
 */
package app.callbacks2

import android.util.Log
import com.braveno.common.iab.SubscriptionGate
import com.braveno.mobile.adapters.DynamicAssetDetailsRecyclerViewAdapter
import playbackgate.PlaybackGate

class AssetSubscriptionCallback(val adapter: DynamicAssetDetailsRecyclerViewAdapter): SubscriptionGate.GateCallback {
    override fun onSuccess2() {
        if(!adapter.fragmentBridge.shouldBlockStreaming(adapter.activity)) {
            PlaybackGate.check(PlayerLaunchCallback(adapter), adapter.asset, adapter.activity)
        } else {
            // Re-enabled here because no player launch follows to reset it.
            adapter.clickEnabled = true
        }
    }

    override fun onError(code: Int, hasPendingRenewal: Boolean) {
        adapter.clickEnabled = true
        Log.d("AssetRecyViewAdap", "onSubscriptionFail")
    }

    override fun onNotPaid() {
        adapter.clickEnabled = true
        Log.d("AssetRecyViewAdap", "onSubscriptionPendExt")
    }
}
