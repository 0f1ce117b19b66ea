/*
 * Turns the dynamic content callback into Rx signals: a widget becomes onNext followed by
 * onCompleted, and a failure becomes a BlimThrowable. A null error falls back to
 * "dynConNullError5" and an empty BlimError.
 */
package api.actions

import com.braveno.blimcore.data.managers.DynamicContentManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.page.Widget

class DynamicContentForwarder internal constructor(private val subscriber: rx.Subscriber<Any?>) : DynamicContentManager.DynamicContentCallback {
    override fun onFailure(e: BlimError?) {
        subscriber.onError(BlimThrowable(e?.message ?: "dynConNullError5", e ?: BlimError()))
    }

    override fun onSuccess(widget: Widget) {
        subscriber.onNext(widget)
        subscriber.onCompleted()
    }
}
