/*
 * Adapts an ads tracking callback to a subscriber: success emits the TrackingModel and completes,
 * and failure ends the stream with a BlimThrowable.
 */
package api.actions

import com.braveno.blimcore.data.managers.AdsManager
import com.braveno.blimcore.data.models.ads.service.TrackingModel
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable

import rx.Subscriber

class TrackingCallback(val subscriber: Subscriber<in TrackingModel>) : AdsManager.AdsCallback {

    override fun onFailure(error: BlimError) {
        // The error passed on is a new BlimError built from the original's I/O exception, response
        // and message.
        subscriber.onError(BlimThrowable(error?.message ?: "trackingModelError", BlimError(error?.ioException, error?.response, error?.message)))
    }

    override fun onSuccess(trackingModel: TrackingModel) {
        subscriber.onNext(trackingModel)
        subscriber.onCompleted()
    }
}
