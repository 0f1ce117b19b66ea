/*
 * On subscribe, creates a play context for an asset id and a content id by calling
 * PlayContextManager with a PlayContextCallback.
 */
package api.actions

import com.braveno.blimcore.data.managers.PlayContextManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import rx.Observable
import rx.Subscriber

class PlayContextAction<T> internal constructor(
    private val assetId: Int?,
    private val contentId: Int?
) : Observable.OnSubscribe<T> {

    override fun call(tSubscriber: Subscriber<in T>) {
        // Both ids must be non-null. If either is missing, no request is sent; the subscriber
        // instead gets an error whose message is "null id" and is then unsubscribed.
        if (assetId != null && contentId != null) {
            PlayContextManager().createAssetPlayContext(
                assetId,
                contentId,
                PlayContextCallback(tSubscriber)
            )
        }else {
            tSubscriber.onError(BlimThrowable(
                "playCtxNullError1",
                BlimError(
                    message = "null id"
                )))
            tSubscriber.unsubscribe()
        }
    }
}
