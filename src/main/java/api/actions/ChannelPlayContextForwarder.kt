/*
 * Forwards the channel play context callback to Rx: success emits the context and unsubscribes,
 * and failure sends a BlimThrowable and unsubscribes.
 */
package api.actions

import com.braveno.blimcore.data.managers.PlayContextManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.play_context.PlayContext
import rx.Subscriber

internal class ChannelPlayContextForwarder constructor(private val subscriber: Subscriber<in PlayContext>) : PlayContextManager.PlayContextCallback {

    override fun onSuccess(playContext: PlayContext) {
        // Unlike the asset forwarder, this emits without first checking whether the subscriber is
        // still subscribed.
        subscriber.onNext(playContext)
        subscriber.unsubscribe()
    }

    override fun onFailure(error: BlimError?) {
        // With a null error, the message falls back to playCtxNullError2 and the cause to an empty
        // BlimError.
        subscriber.onError(BlimThrowable(error?.message ?: "playCtxNullError2",
                                         error ?: BlimError()))
        subscriber.unsubscribe()
    }

}
