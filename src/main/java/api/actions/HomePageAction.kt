/*
 * Loads the home page from the apiLink of the first menu item held by DataManager and delivers it
 * through PageCallback.
 */
package api.actions

import android.util.Log
import com.braveno.blimcore.data.managers.DataManager
import com.braveno.blimcore.data.managers.PageManager
import com.braveno.blimcore.data.models.menu.Item
import com.braveno.blimcore.data.models.page.Page
import rx.Observable
import rx.Subscriber

internal class HomePageAction<T> constructor(private val forceRefresh: Boolean) : Observable.OnSubscribe<Page> {

    override fun call(subscriber: Subscriber<in Page>) {
        // Both a non-empty menu and a non-null apiLink on its first item are needed; for an
        // apiLink of home, the request path is page/home.
        if (DataManager.getInstance().menu.items.isNotEmpty() && (DataManager.getInstance().menu.items[0] as Item).apiLink != null) {
            Log.d("INICIO", (DataManager.getInstance().menu.items[0] as Item).apiLink.toString())
            PageManager().getPage("page/" + (DataManager.getInstance().menu.items[0] as Item).apiLink.toString(), forceRefresh, PageCallback(subscriber))
        } else {
            // In this branch only a log line is written, and the subscriber receives neither a
            // value nor an error.
            Log.d("INICIO", "apiLink null")
        }
    }

}
