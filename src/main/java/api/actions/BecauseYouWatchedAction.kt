/*
 * Wraps DynamicContentManager's V2 "because you watched" request for one asset id as an RxJava 1
 * source. Each subscription runs call, which starts a new request; its callback either emits the
 * collection and completes, or ends the stream with a BlimThrowable.
 */
package api.actions

import com.braveno.blimcore.data.managers.DynamicContentManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.page.Collection
import rx.Observable
import rx.Subscriber

/**
 * Fetches the "because you watched" collection for one asset: one Collection, then completion.
 */
class BecauseYouWatchedAction(private val assetId: Int) : Observable.OnSubscribe<Collection> {

    override fun call(subscriber: Subscriber<in Collection>) {
        DynamicContentManager().retrieveBecauseYouWatchedAssetsV2(assetId, object : DynamicContentManager.DynamicContentCallbackV2 {
            override fun onSuccess(collection: Collection) {
                subscriber.onNext(collection)
                subscriber.onCompleted()
            }

            override fun onFailure(error: BlimError?) {
                // A null error still becomes a BlimThrowable, with a fixed message and an empty
                // BlimError.
                subscriber.onError(BlimThrowable(error?.message ?: "becauseYouWatchedNullError", error ?: BlimError()))
            }
        })
    }

    /**
     * Each subscription to the returned Observable runs call again, so each one sends its own
     * request.
     */
    fun asObservable(): Observable<Collection> = Observable.unsafeCreate(this)
}
