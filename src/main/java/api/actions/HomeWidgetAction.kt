/*
 * Requests one page of a home widget. It passes the id, limit, offset and filter unchanged to
 * HomeWidgetManager and reports through HomeWidgetCallbackForwarder.
 */
package api.actions

import com.braveno.blimcore.data.managers.HomeWidgetManager
import com.braveno.blimcore.data.models.hub.HomeWidgetJson
import rx.Observable
import rx.Subscriber

internal class HomeWidgetAction<T> constructor(private val widgetId: String,
                                               private val limit: Int,
                                               private val offset: Int,
                                               private val filter: String) : Observable.OnSubscribe<HomeWidgetJson> {

    /**
     * A new manager is created on each subscription, so every subscriber triggers its own request.
     */
    override fun call(subscriber: Subscriber<in HomeWidgetJson>) {
        HomeWidgetManager()
                .getHomeWidget(widgetId, limit, offset, filter, HomeWidgetCallbackForwarder(subscriber))
    }

}
