package api.actions

import com.braveno.blimcore.data.managers.UserManager

/**
 * Subscribe action that updates the rating of an asset with [UserManager].
 */
class RateAssetAction<T> internal constructor(private val assetId: Int, private val rating: Int) : rx.Observable.OnSubscribe<T> {
    override fun call(subscriber: rx.Subscriber<in T>) {
        // Each subscription creates its own UserManager, and the result reaches the subscriber
        // through UserCallbackForwarder.
        UserManager().updateAssetRating(assetId, rating, UserCallbackForwarder(subscriber as rx.Subscriber<String>))
    }
}
