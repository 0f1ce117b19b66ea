/*
 * Bridges the dynamic content callback to an Rx subscriber. A success emits the widget and then
 * completes. A failure becomes a BlimThrowable, using "dynConNullError6" and a fresh BlimError
 * when the error is null.
 */
package api.actions

import com.braveno.blimcore.data.managers.DynamicContentManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.page.Widget

class DynamicContentAutoUnsubscriber internal constructor(private val subscriber: rx.Subscriber<in Widget>) : DynamicContentManager.DynamicContentCallback {
    override fun onFailure(e: BlimError?) {
        subscriber.onError(BlimThrowable(e?.message ?: "dynConNullError6", e ?: BlimError()))
    }

    override fun onSuccess(widget: Widget) {
        subscriber.onNext(widget)
        subscriber.onCompleted()
        // After completing, it also drops the subscription itself.
        subscriber.unsubscribe()
    }
}
