/*
 * Bridges live play context callbacks to Rx: success emits the context and unsubscribes. Failure
 * emits a BlimThrowable and unsubscribes, falling back to playCtxNullError4 and an empty BlimError
 * when the error is null.
 */
package api.actions

import com.braveno.blimcore.data.managers.PlayContextManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.play_context.PlayContext
import rx.Subscriber

internal class LivePlayContextForwarder constructor(private val subscriber: Subscriber<in PlayContext>) :
        PlayContextManager.PlayContextCallback {

    override fun onSuccess(playContext: PlayContext) {
        subscriber.onNext(playContext)
        subscriber.unsubscribe()
    }

    override fun onFailure(error: BlimError?) {
        subscriber.onError(BlimThrowable(error?.message ?: "playCtxNullError4",
                                        error ?: BlimError()))
        subscriber.unsubscribe()
    }

}
