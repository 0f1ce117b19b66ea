/*
 * Adapts HomeWidgetManager results to Rx: a widget is emitted and then the stream completes. A
 * failure becomes a BlimThrowable, using hubNullError and an empty BlimError when the error is
 * null.
 */
package api.actions

import com.braveno.blimcore.data.managers.HomeWidgetManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.hub.HomeWidgetJson
import rx.Subscriber

internal class HomeWidgetCallbackForwarder(private val subscriber: Subscriber<in HomeWidgetJson>) :
        HomeWidgetManager.HomeWidgetCallback {

    override fun onSuccess(homeWidgetJson: HomeWidgetJson) {
        subscriber.onNext(homeWidgetJson)
        subscriber.onCompleted()
    }

    override fun onFailure(error: BlimError?) {
        subscriber.onError(BlimThrowable(error?.message ?: "hubNullError",
                error ?: BlimError()))
    }

}
