/*
 * Emits the user's dynamic-content Widget, choosing viewed or watched assets by the constructor
 * flag. Each subscription uses a fresh DynamicContentManager.
 */
package api.actions

import com.braveno.blimcore.data.managers.DynamicContentManager
import com.braveno.blimcore.data.models.page.Widget

import rx.Observable
import rx.Subscriber

class WidgetObservable(viewed: Boolean) : Observable<Widget>(DynamicContentAction(viewed)) {

    class DynamicContentAction(val viewed: Boolean) : Observable.OnSubscribe<Widget> {

        override fun call(subscriber: Subscriber<in Widget>) {
            val contentManager = DynamicContentManager()
            // Viewed assets go through DynamicContentAutoUnsubscriber and watched assets through
            // WatchedAssetsCallback.
            if(viewed) contentManager.retrieveViewedAssets(DynamicContentAutoUnsubscriber(subscriber))
            else contentManager.retrieveWatchedAssets(WatchedAssetsCallback(subscriber))
        }

    }
}
