/*
 * Callback for the recommendedStatic branch of DynamicWidgetAction, whose request carried the
 * collection id.
 */
package api.actions

import com.braveno.blimcore.data.managers.DynamicContentManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.page.Widget
import rx.Subscriber

class RecommendedStaticCallback internal constructor(private val widgetHolder: DynamicWidgetAction<*>,
                                                     private val subscriber: Subscriber<in Widget>) :
                                                            DynamicContentManager.DynamicContentCallback {

    override fun onSuccess(widget: Widget) {
        // Only the items are taken from the response and set on the action's widget. That widget
        // is what gets emitted, before the stream completes and unsubscribes.
        widgetHolder.widget.items = widget.items
        subscriber.onNext(widgetHolder.widget)
        subscriber.onCompleted()
        subscriber.unsubscribe()
    }

    override fun onFailure(error: BlimError?) {
        // A null error yields dynConNullError2 with an empty BlimError, and no unsubscribe
        // follows.
        subscriber.onError(BlimThrowable(error?.message ?: "dynConNullError2",
                error ?: BlimError()))
    }

}
