/*
 * Adapts an optional completion lambda to Action0; null does nothing.
 */
package rx

import rx.functions.Action0

class OnCompleteAction(private val onComplete: (() -> Unit)?) : Action0 {
    override fun call() {
        onComplete?.invoke()
    }
}
