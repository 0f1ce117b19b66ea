/*
 * Turns a search answer into RxJava events: either the result followed by completion, or a single
 * error.
 */
package api.actions

import com.braveno.blimcore.data.managers.SearchManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.search.SearchResult

class SearchResultCallback(private val subscriber: rx.Subscriber<in SearchResult?>) : SearchManager.SearchCallbackV2 {

    override fun onSuccess(searchResult: SearchResult) {
        subscriber.onNext(searchResult)
        subscriber.onCompleted()
    }

    override fun onFailure(e: BlimError?) {
        // A null error gives the "searchNullError" message and an empty BlimError.
        subscriber.onError(BlimThrowable(e?.message ?: "searchNullError", e ?: BlimError()))
    }

}
