/*
 * Picks one DynamicContentManager request from the widget's entity or collection type. It passes a
 * callback that fills this action's widget with the returned items.
 */
package api.actions

import com.braveno.blimcore.data.managers.DynamicContentManager
import com.braveno.blimcore.data.models.page.Widget
import rx.Observable
import rx.Subscriber

/**
 * Loads the content of a dynamic widget according to its entity or collection type.
 */
internal class DynamicWidgetAction<T> constructor(internal val widget: Widget) : Observable.OnSubscribe<Widget> {

    override fun call(subscriber: Subscriber<in Widget>) {

        val manager = DynamicContentManager()

        // The entity must be non-null, and past this branch so must the collection and its type,
        // since each !! throws otherwise.
        if (widget.entity!!.startsWith("resumePlayWidget")) {
            manager.retrieveViewedAssets(ViewedAssetsCallback(this, subscriber))
        } else if (widget.collection!!.type!!.startsWith("recommendedStatic")) {
            manager.retrieveRecommendedAssets(widget.collection!!.id,
                    RecommendedStaticCallback(
                            this, subscriber))
        } else if (widget.collection!!.type!!.startsWith("recommended")) {
            manager.retrieveRecommendedAssets(null, RecommendedCallback(this, subscriber))

        } else if (widget.collection!!.type.equals("watchAgain", true)) {
            manager.retrieveWatchedAssets(WatchedAssetsCallback2(this, subscriber))
        }
    }
}
