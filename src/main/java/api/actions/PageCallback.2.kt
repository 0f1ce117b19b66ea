/*
 * PageManager callback used by the home page request: a page is emitted, then the stream is
 * completed and unsubscribed.
 */
package api.actions

import com.braveno.blimcore.data.managers.PageManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.page.Page
import rx.Subscriber

class PageCallback internal constructor(private val subscriber: Subscriber<in Page>) : PageManager.PageCallback {

    override fun onSuccess(page: Page) {
        subscriber.onNext(page)
        subscriber.onCompleted()
        subscriber.unsubscribe()
    }

    override fun onFailure(error: BlimError?) {
        // A null error falls back to PARAM_ERROR and a BlimError built with GENERIC_ERROR.
        // onCompleted and unsubscribe then follow the error, in the same order as on success.
        subscriber.onError(BlimThrowable(error?.message ?: PARAM_ERROR,
                error ?: BlimError(BlimError.GENERIC_ERROR)))
        subscriber.onCompleted()
        subscriber.unsubscribe()
    }

}
