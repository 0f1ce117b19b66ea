/*
 * Wraps SearchManager.getSearchConfig as a reusable RxJava 1 OnSubscribe singleton. Each
 * subscription creates a new SearchManager and sends its own request.
 */
package api.actions

import com.braveno.blimcore.data.managers.SearchManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.search.SearchConfig
import rx.Observable
import rx.Subscriber

/**
 * Emits the search configuration (categories and their genres) once and completes.
 */
object SearchConfigAction : Observable.OnSubscribe<SearchConfig> {
    override fun call(subscriber: Subscriber<in SearchConfig>) {
        SearchManager().getSearchConfig(object : SearchManager.SearchConfigCallback {
            override fun onSuccess(searchConfig: SearchConfig) {
                subscriber.onNext(searchConfig)
                subscriber.onCompleted()
            }

            override fun onFailure(blimError: BlimError?) {
                // A null error is still turned into a BlimThrowable, with a fixed message and an
                // empty BlimError.
                subscriber.onError(BlimThrowable(blimError?.message ?: "searchConfigNullError", blimError ?: BlimError()))
            }
        })
    }
}
