package app.callbacks3

import rx.functions.Action0

/**
 * Action that does nothing.
 */
object NoOpAction : Action0 {
    /**
     * For places that require an Action0 but need no work done.
     */
    override fun call() {
    }
}
