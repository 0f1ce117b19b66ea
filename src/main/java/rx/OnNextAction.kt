/*
 * Adapts a required item lambda to an Rx Action1 callback.
 */
package rx

import rx.functions.Action1

class OnNextAction<T : Any>(private val onNext: (T) -> Unit) : Action1<T> {
    override fun call(next: T) {
        onNext.invoke(next)
    }
}
