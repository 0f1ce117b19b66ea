/*
 * Turns scroll events from a HorizontalGridView into an observable stream of dx values.
 */
package api.actions

import androidx.leanback.widget.HorizontalGridView
import rx.Observable
import rx.Subscriber
import rx.subscriptions.Subscriptions

class ScrollListenerAction<T> internal constructor(private val gridView: HorizontalGridView) :
    Observable.OnSubscribe<T> {

    override fun call(tSubscriber: Subscriber<in T>) {
        val callback = ScrollCallback(tSubscriber)
        gridView.addOnScrollListener(callback)
        // Removing the listener on unsubscribe stops events from reaching a finished subscriber.
        tSubscriber.add(Subscriptions.create { gridView.removeOnScrollListener(callback) })
    }
}
