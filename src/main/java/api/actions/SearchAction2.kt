/*
 * Runs a search with the given query, type, sort field, offset and limit through the manager's
 * second search call, and lets SearchResultCallback emit the result.
 */
package api.actions

import com.braveno.blimcore.data.managers.SearchManager
import com.braveno.blimcore.data.models.search.SearchResult

class SearchAction2<T>(
    private val query: String,
    private val type: String,
    private val sortField: String,
    private val offset: Int,
    private val limit: Int
) : rx.Observable.OnSubscribe<T> {

    override fun call(subscriber: rx.Subscriber<in T>) {
        val searchManager = SearchManager()
        searchManager.searchV2(
            query, type, sortField, offset, limit, SearchResultCallback((subscriber as rx.Subscriber<in SearchResult?>))
        )
    }
}
