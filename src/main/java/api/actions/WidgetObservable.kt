package api.actions

import com.braveno.blimcore.data.managers.DynamicContentManager
import com.braveno.blimcore.data.models.page.Widget

import oc.c_2
import oc.g

class WidgetObservable(viewed: Boolean) : c_2<Widget>(DynamicContentAction(viewed)) {

    class DynamicContentAction(val viewed: Boolean) : c_2.a_2<Widget> {

        /**
         * viewed picks viewed assets with an auto-unsubscribing callback; otherwise watched assets
         * through WatchedAssetsCallback.
         */
        override fun call_2(subscriber: g<in Widget>) {
            val contentManager = DynamicContentManager()
            if(viewed) contentManager.retrieveViewedAssets(DynamicContentAutoUnsubscriber(subscriber))
            else contentManager.retrieveWatchedAssets(WatchedAssetsCallback(subscriber))
        }

    }
}
