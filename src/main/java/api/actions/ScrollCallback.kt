/*
 * Sends each horizontal scroll delta, dx, from a RecyclerView to the subscriber. The vertical
 * delta, dy, is not forwarded.
 */
package api.actions

import androidx.recyclerview.widget.RecyclerView
import rx.Subscriber

class ScrollCallback constructor(val subscriber: Subscriber<*>) : RecyclerView.OnScrollListener() {

    @Suppress("UNCHECKED_CAST")
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        (subscriber as Subscriber<Any?>).onNext(dx)
    }
}
