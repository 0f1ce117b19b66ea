package api.actions

import com.braveno.blimcore.data.managers.DynamicContentManager

class WatchedAssetsAction<T> internal constructor(private val assetId: Int) : oc.c_2.a_2<T> {
    override fun call_2(subscriber: oc.g<in T>) {
        // Each subscription starts its own request, and the forwarder emits one widget and then
        // completes.
        DynamicContentManager().retrieveBecauseYouWatchedAssets(assetId, DynamicContentForwarder(subscriber as oc.g<Any?>))
    }
}
