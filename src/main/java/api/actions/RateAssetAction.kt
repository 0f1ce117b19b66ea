package api.actions

import com.braveno.blimcore.data.managers.UserManager

/**
 * Subscribe action that updates the rating of an asset with [UserManager].
 */
class RateAssetAction<T> internal constructor(private val assetId: Int, private val rating: Int) : oc.c_2.a_2<T> {
    override fun call_2(subscriber: oc.g<in T>) {
        // Each subscription creates its own UserManager, and the result reaches the subscriber
        // through UserCallbackForwarder.
        UserManager().updateAssetRating(assetId, rating, UserCallbackForwarder(subscriber as oc.g<Any?>))
    }
}
