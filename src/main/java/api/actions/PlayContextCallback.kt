/*
 * Passes a created play context to the subscriber and then unsubscribes it; onCompleted is not
 * called on success. A failure goes to onError as a BlimThrowable with a fallback message,
 * followed by unsubscribe.
 */
package api.actions

import com.braveno.blimcore.data.managers.PlayContextManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.play_context.PlayContext
import rx.Subscriber

class PlayContextCallback internal constructor(private val subscriber: Subscriber<*>) :
    PlayContextManager.PlayContextCallback {

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(response: PlayContext) {
        (subscriber as Subscriber<Any?>).onNext(response)
        subscriber.unsubscribe()
    }

    override fun onFailure(error: BlimError?) {

        subscriber.onError(BlimThrowable(error?.message ?: "playCtxNullError1", error ?: BlimError()))
        subscriber.unsubscribe()
    }
}
