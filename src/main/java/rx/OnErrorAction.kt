/*
 * Adapts an optional error lambda to Action1; null drops errors silently.
 */
package rx

import rx.functions.Action1

class OnErrorAction(private val onError: ((Throwable) -> Unit)?) : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        onError?.invoke(throwable)
    }
}
