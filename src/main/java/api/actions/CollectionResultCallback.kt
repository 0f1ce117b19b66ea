/*
 * Turns the collection manager's answer into RxJava events: either the collection followed by
 * completion, or a single error.
 */
package api.actions

import com.braveno.blimcore.data.managers.CollectionManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.page.Collection

class CollectionResultCallback(private val subscriber: rx.Subscriber<in Collection?>) : CollectionManager.CollectionCallback {

    override fun onSuccess(collection: Collection) {
        subscriber.onNext(collection)
        subscriber.onCompleted()
    }

    override fun onFailure(e: BlimError?) {
        // Without an error object, the message is "collNullError" and an empty BlimError is
        // attached.
        subscriber.onError(BlimThrowable(e?.message ?: "collNullError", e ?: BlimError()))
    }

}
