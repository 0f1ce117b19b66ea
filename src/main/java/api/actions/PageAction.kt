/*
 * Fetches the page at page/<pageId> from PageManager without forcing a refresh and delivers it
 * through PageCallbackForwarder.
 */
package api.actions

import com.braveno.blimcore.data.managers.PageManager
import com.braveno.blimcore.data.models.page.Page
import rx.Observable
import rx.Subscriber

internal class PageAction<T> constructor(private val pageId: String) : Observable.OnSubscribe<Page> {

    override fun call(subscriber: Subscriber<in Page>) {
        val manager = PageManager()
        manager.getPage("page/$pageId", false, PageCallbackForwarder(subscriber))
    }
}
