/*
 * Callback for the watchAgain branch of DynamicWidgetAction, fed by retrieveWatchedAssets.
 */
package api.actions

import com.braveno.blimcore.data.managers.DynamicContentManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.page.Widget
import rx.Subscriber

class WatchedAssetsCallback2 internal constructor(private val widgetHolder: DynamicWidgetAction<*>,
                                                  private val subscriber:Subscriber<in Widget>) :
        DynamicContentManager.DynamicContentCallback {

    override fun onSuccess(widget: Widget) {
        // Writes the response items into the action's widget and emits that widget, so every field
        // other than items comes from the original widget.
        widgetHolder.widget.items = widget.items
        subscriber.onNext(widgetHolder.widget)
        subscriber.onCompleted()
        subscriber.unsubscribe()
    }

    override fun onFailure(error: BlimError?) {
        // For a null error, the message becomes dynConNullError4 with an empty BlimError, and no
        // unsubscribe follows.
        subscriber.onError(BlimThrowable(error?.message ?: "dynConNullError4",
                error ?: BlimError()))
    }

}
