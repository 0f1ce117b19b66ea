/*
 * Delivers a page result to an RxJava subscriber. On success it emits the Page, completes and
 * unsubscribes. On failure it reports a BlimThrowable with a fallback message, then also completes
 * and unsubscribes.
 */
package api.actions

import com.braveno.blimcore.data.managers.PageManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.page.Page
import rx.Subscriber

class PageCallback internal constructor(private val subscriber: Subscriber<*>) :
    PageManager.PageCallback {

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(response: Page) {
        (subscriber as Subscriber<Any?>).onNext(response)
        subscriber.onCompleted()
        // Unsubscribing releases any resources attached to the subscriber once the single page has
        // been delivered.
        subscriber.unsubscribe()
    }

    override fun onFailure(error: BlimError?) {

        subscriber.onError(BlimThrowable(error?.message
                ?: "homeNullError1", error ?: BlimError()))
        subscriber.onCompleted()
        subscriber.unsubscribe()
    }
}
