/*
 * Turns PlayContextManager callback results into Rx signals for one subscriber: a play context is
 * emitted once and the subscription is dropped, and a failure becomes a BlimThrowable.
 */
package api.actions

import com.braveno.blimcore.data.managers.PlayContextManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.play_context.PlayContext
import rx.Subscriber

internal class AssetPlayContextForwarder constructor(private val subscriber: Subscriber<in PlayContext>) : PlayContextManager.PlayContextCallback {

    override fun onSuccess(playContext: PlayContext) {
        // A success is emitted only while the subscriber is still subscribed, so a result arriving
        // after unsubscription is dropped.
        if (subscriber != null && !subscriber.isUnsubscribed) {
            subscriber.onNext(playContext)
            subscriber.unsubscribe()
        }
    }

    override fun onFailure(error: BlimError?) {
        // A null error gives the message playCtxNullError2 and an empty BlimError, and this path
        // does not check the subscription state first.
        subscriber.onError(BlimThrowable(error?.message ?: "playCtxNullError2",
                                         error ?: BlimError()))
        subscriber.unsubscribe()
    }

}
