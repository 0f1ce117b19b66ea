/*
 * Callback for the resumePlayWidget entity branch of DynamicWidgetAction, fed by
 * retrieveViewedAssets.
 */
package api.actions

import com.braveno.blimcore.data.managers.DynamicContentManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.page.Widget
import rx.Subscriber

class ViewedAssetsCallback internal constructor(private val widgetHolder: DynamicWidgetAction<*>, private val subscriber: Subscriber<in Widget>) : DynamicContentManager.DynamicContentCallback {

    override fun onSuccess(widget: Widget) {
        // The response items replace those on the action's widget, and that widget, not the
        // response, is emitted; the stream then completes and unsubscribes.
        widgetHolder.widget.items = widget.items
        subscriber.onNext(widgetHolder.widget)
        subscriber.onCompleted()
        subscriber.unsubscribe()
    }

    override fun onFailure(error: BlimError?) {
        // For a null error, the message falls back to dynConNullError1 with an empty BlimError,
        // and the subscriber stays subscribed.
        subscriber.onError(BlimThrowable(error?.message ?: "dynConNullError1",
                error ?: BlimError()))
    }

}
