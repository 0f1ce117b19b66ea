/*
 * Completion callback for Rx subscriptions that does nothing when a stream completes.
 */
package app.ads2

import rx.functions.Action0

object NoOpCompletionAction : Action0 {

    override fun call() {
        // No-op
    }

}
