package api.actions

import androidx.leanback.widget.HorizontalGridView
import rx.Observable
import rx.Subscriber

class ScrollListenerAction<T> internal constructor(private val gridView: HorizontalGridView) :
    Observable.OnSubscribe<T> {

    override fun call(tSubscriber: Subscriber<in T>) {
        // Each subscription adds a new listener that emits horizontal scroll deltas.
        gridView.addOnScrollListener(ScrollCallback(tSubscriber))
    }
}
