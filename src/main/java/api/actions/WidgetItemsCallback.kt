/*
 * A shared callback for the viewed and recommended widget requests: it copies the returned items
 * into the action's widget, emits that widget, completes and unsubscribes.
 */
package api.actions

import com.braveno.blimcore.data.managers.DynamicContentManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.page.Widget

/**
 * nullError is the message used when no error object arrives. WidgetContentAction passes one per
 * branch, and the default covers the V2 recommended request.
 */
class WidgetItemsCallback(private val action: WidgetContentAction<*>, private val subscriber: rx.Subscriber<in Widget?>, private val nullError: String = "dynConNullError3") : DynamicContentManager.DynamicContentCallback {

    override fun onSuccess(widget: Widget) {
        // The action's widget is what gets emitted, so its other fields keep their values and only
        // the items change.
        action.widget.items = widget.items
        subscriber.onNext(action.widget)
        subscriber.onCompleted()
        subscriber.unsubscribe()
    }

    override fun onFailure(e: BlimError?) {
        subscriber.onError(BlimThrowable(e?.message ?: nullError, e ?: BlimError()))
    }

}
