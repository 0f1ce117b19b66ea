package api.actions

import com.braveno.blimcore.data.managers.SearchManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.hub.HubJson
import rx.Observable
import rx.Subscriber

/**
 * One page (from 1) of the text search through SearchManager.search: the matching titles as a
 * HubJson, then completion; a failure as a BlimThrowable. SearchAction2 is its search/v2 sibling.
 */
class SearchAction(private val query: String, private val page: Int, private val limit: Int) :
    Observable.OnSubscribe<HubJson> {

    override fun call(subscriber: Subscriber<in HubJson>) {
        SearchManager().search(query, null, limit, (page - 1) * limit, object : SearchManager.SearchCallback {
            override fun onSuccess(hubJson: HubJson) {
                subscriber.onNext(hubJson)
                subscriber.onCompleted()
            }

            override fun onFailure(blimError: BlimError?) {
                subscriber.onError(BlimThrowable(blimError?.message ?: "searchNullError", blimError ?: BlimError()))
            }
        })
    }
}
