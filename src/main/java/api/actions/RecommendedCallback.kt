/*
 * Callback for the recommended branch of DynamicWidgetAction, where the returned widget supplies
 * only its items.
 */
package api.actions

import com.braveno.blimcore.data.managers.DynamicContentManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.page.Widget
import rx.Subscriber

class RecommendedCallback internal constructor(private val widgetHolder: DynamicWidgetAction<*>,
                                               private val subscriber: Subscriber<in Widget>) :
        DynamicContentManager.DynamicContentCallback {


    override fun onSuccess(widget: Widget) {
        // The items are copied onto the widget held by the action. The emitted widget therefore
        // keeps its own entity and collection, and the action's widget stays changed afterwards.
        widgetHolder.widget.items = widget.items
        subscriber.onNext(widgetHolder.widget)
        subscriber.onCompleted()
        subscriber.unsubscribe()
    }

    override fun onFailure(error: BlimError?) {
        // Failure falls back to dynConNullError3, and the subscriber is not unsubscribed on this
        // path.
        subscriber.onError(BlimThrowable(error?.message ?: "dynConNullError3",
                                        error ?: BlimError()))
    }

}
