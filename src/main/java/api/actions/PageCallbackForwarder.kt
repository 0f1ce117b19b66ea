/*
 * Relays PageManager results for PageAction: a page is emitted, then the subscriber is completed
 * and unsubscribed.
 */
package api.actions

import com.braveno.blimcore.data.managers.PageManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.page.Page
import rx.Subscriber

internal class PageCallbackForwarder constructor(private val subscriber: Subscriber<in Page>) : PageManager.PageCallback{

    override fun onSuccess(page: Page) {
        subscriber.onNext(page)
        subscriber.onCompleted()
        subscriber.unsubscribe()
    }

    override fun onFailure(error: BlimError?) {
        // For a null error, the message is homeNullError1 with an empty BlimError, and onCompleted
        // and unsubscribe are still called afterwards.
        subscriber.onError(BlimThrowable(error?.message ?: "homeNullError1",
                                         error ?: BlimError()))
        subscriber.onCompleted()
        subscriber.unsubscribe()
    }

}
