/*
 * Loads the dynamic items of one widget, choosing the manager request from the widget's entity and
 * collection type. The callbacks copy the returned items into this widget and emit it, which is
 * why the widget is a public property.
 */
package api.actions

import com.braveno.blimcore.data.managers.DynamicContentManager
import com.braveno.blimcore.data.models.page.Widget

class WidgetContentAction<T>(val widget: Widget) : rx.Observable.OnSubscribe<T> {

    override fun call(subscriber: rx.Subscriber<in T>) {
        // The first match wins. An entity containing "resumePlayWidget" fetches viewed assets;
        // otherwise the collection type is tested for "recommendedStatic", then "recommended",
        // then a case-insensitive "watchAgain" prefix. The entity, collection and type must be
        // non-null, or the !! operators throw.
        val manager = DynamicContentManager()
        // "recommendedStatic" has to be checked before "recommended", which it also contains
         if (widget.entity!!.contains("resumePlayWidget"))
             manager.retrieveViewedAssets(WidgetItemsCallback(this, subscriber as rx.Subscriber<in Widget?>, "dynConNullError1"))
         else if (widget.collection!!.type!!.contains("recommendedStatic"))
            manager.retrieveRecommendedAssets(widget.collection!!.id, WidgetItemsCallback(this, subscriber as rx.Subscriber<in Widget?>, "dynConNullError2"))
        else if (widget.collection!!.type!!.contains("recommended"))
             // For example, type "recommendedMovies" fails the "recommendedStatic" test but
             // matches here, so the V2 request runs with a null argument and the default error
             // key.
             manager.retrieveRecommendedAssetsV2(null, WidgetItemsCallback(this, subscriber as rx.Subscriber<in Widget?>))
        else if (widget.collection!!.type!!.startsWith("watchAgain", ignoreCase = true))
             manager.retrieveWatchedAssets(WatchAgainCallback(this, subscriber as rx.Subscriber<in Widget?>))

    }

}
