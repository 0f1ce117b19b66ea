/*
 * Has the same adapter shape as the watched-assets callback but is typed to exactly
 * Subscriber<Widget>. A Widget is emitted, followed by completion and unsubscription, and a
 * failure becomes a BlimThrowable error.
 */
package api.actions

import com.braveno.blimcore.data.managers.DynamicContentManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.page.Widget

import rx.Subscriber as g

class WidgetCallback(val subscriber: g<Widget>) : DynamicContentManager.DynamicContentCallback {

    override fun onFailure(error: BlimError?) {
        subscriber.onError(BlimThrowable(error?.message ?: "dynConNullError8", error ?: BlimError()))
    }

    override fun onSuccess(content: Widget) {
        subscriber.onNext(content)
        subscriber.onCompleted()
        subscriber.unsubscribe()
    }

}
