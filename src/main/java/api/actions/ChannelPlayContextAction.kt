/*
 * Asks PlayContextManager to create a play context for a channel and routes the outcome to the
 * subscriber through ChannelPlayContextForwarder.
 */
package api.actions

import com.braveno.blimcore.data.managers.PlayContextManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.play_context.PlayContext
import rx.Observable
import rx.Subscriber

internal class ChannelPlayContextAction<T> constructor(private val channelId: Int?) : Observable.OnSubscribe<PlayContext> {

    override fun call(subscriber: Subscriber<in PlayContext>) {
        // A null channel id fails straight away with playCtxNullError2 and the message null id,
        // and no request is made.
        if (channelId == null) {
            subscriber.onError(BlimThrowable("playCtxNullError2",
                    BlimError(message = "null id")))
            subscriber.unsubscribe()
        } else {
            PlayContextManager()
                    .createChannelPlayContext(channelId, ChannelPlayContextForwarder(subscriber))
        }
    }

}
