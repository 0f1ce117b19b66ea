/*
 * Receives an asset from the asset manager, optionally caches it as JSON, and forwards it to the
 * subscriber created by AssetAction.
 */
package api.actions

import com.braveno.blimcore.data.managers.AssetManager
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.mobile.offline.OfflineManager

class AssetResultCallback(private val request: AssetAction<*>, private val subscriber: rx.Subscriber<in Asset?>) : AssetManager.AssetCallback {

    override fun onSuccess(asset: Asset) {
        // Caching uses the key that AssetAction reads, so id 42 gives "context_42" and a later
        // offline call can serve this copy.
        if(request.saveOffline) {
            val assetContext = "context_" + request.assetId.toString()
            OfflineManager.saveOfflineContent(assetContext, com.google.gson.Gson().toJson(asset))
        }
        subscriber.onNext(asset)
        subscriber.onCompleted()
    }

    override fun onFailure(e: BlimError?) {
        // A null error yields the "assetNullError3" message and an empty BlimError.
        subscriber.onError(BlimThrowable(e?.message ?: "assetNullError3", e ?: BlimError()))
    }

}
