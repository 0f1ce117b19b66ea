/*
 * Cold Observable of the home page built on HomePageAction, with forceRefresh defaulting to true.
 */
package api.actions

import com.braveno.blimcore.data.models.page.Page
import rx.Observable

class HomePageObservable(forceRefresh: Boolean = true) : Observable<Page>(HomePageAction<Any>(forceRefresh))
