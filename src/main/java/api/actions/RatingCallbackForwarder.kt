/*
 * Turns the rating callback into Rx signals: a rating is emitted and the stream completed. A
 * failure becomes a BlimThrowable, with ratNullError1 and an empty BlimError when the error is
 * null.
 */
package api.actions

import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.rating.Rating
import rx.Subscriber

internal class RatingCallbackForwarder constructor(private val subscriber: Subscriber<in Rating>) : UserManager.RatingCallback {

    override fun onSuccess(rating: Rating) {
        subscriber.onNext(rating)
        subscriber.onCompleted()
    }

    override fun onFailure(error: BlimError?) {
        subscriber.onError(BlimThrowable(error?.message ?: "ratNullError1",
                error ?: BlimError()))
    }

}
