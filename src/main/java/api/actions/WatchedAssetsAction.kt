/*
 * On subscription, requests "because you watched" content for the asset and lets a
 * DynamicContentForwarder emit the widget or the error.
 */
package api.actions

import com.braveno.blimcore.data.managers.DynamicContentManager

class WatchedAssetsAction<T> internal constructor(private val assetId: Int) : rx.Observable.OnSubscribe<T> {
    override fun call(subscriber: rx.Subscriber<in T>) {
        DynamicContentManager().retrieveBecauseYouWatchedAssets(assetId, DynamicContentForwarder(subscriber as rx.Subscriber<Any?>))
    }
}
