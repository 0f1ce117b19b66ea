/*
 * Loads one asset for an RxJava subscriber. When the device is offline it reads the asset from a
 * JSON cache; otherwise it asks the asset manager, and AssetResultCallback turns the answer into
 * stream events. The cache key is "context_" plus the id, the same key AssetResultCallback writes
 * when saveOffline is set.
 */
package api.actions

import com.braveno.Blim
import com.braveno.blimcore.data.managers.AssetManager
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.network.NetworkManager
import com.braveno.blimcore.utils.PrivilegesUtils
import com.braveno.mobile.offline.OfflineManager

class AssetAction<T>(val assetId: Int?, val saveOffline: Boolean) : rx.Observable.OnSubscribe<T> {

    override fun call(subscriber: rx.Subscriber<in T>) {
        // A null id fails at once, before any cache or network access.
        if (assetId == null) {
            subscriber.onError(BlimThrowable("Error", BlimError(message = "null id")))
            return
        }

        val assetContext = "context_" + assetId
        val assetOnline = OfflineManager.getOfflineContent(assetContext)
        // Serve the cached asset when there is no connection
        if (NetworkManager.isDisconnected(Blim.instance.applicationContext) && assetOnline.isNotEmpty()) {
            // The cast to T is unchecked, so T must accept an Asset.
            subscriber.onNext(com.google.gson.Gson().fromJson(assetOnline, Asset::class.java) as T)
            subscriber.onCompleted()
        } else {
            // Also reached when offline with nothing cached, so the request is still tried.
            val assetCallback = AssetResultCallback(
                this,
                subscriber as rx.Subscriber<in Asset?>
            )
            // Unregistered users get the plain asset request; all other users go through the
            // completion variant.
            if (PrivilegesUtils.isUnregisteredUser())
                AssetManager().retrieveAsset(assetId, assetCallback)
            else
                AssetManager().retrieveCompletionAsset(assetId, assetCallback)
        }
    }
}
