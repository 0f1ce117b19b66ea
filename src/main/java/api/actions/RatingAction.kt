/*
 * Retrieves the user's rating for one asset from UserManager and emits it through
 * RatingCallbackForwarder, with a new request on each subscription.
 */
package api.actions

import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.data.models.rating.Rating
import rx.Observable
import rx.Subscriber

internal class RatingAction<T> internal constructor(private val assetId: Int) : Observable.OnSubscribe<Rating> {

    override fun call(subscriber: Subscriber<in Rating>) {
        val manager = UserManager()
        manager.retrieveAssetRating(assetId, RatingCallbackForwarder(subscriber))
    }

}
