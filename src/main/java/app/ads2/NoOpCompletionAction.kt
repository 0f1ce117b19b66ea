package app.ads2

import sc.a_2

/**
 * Completion callback that does nothing, for subscriptions that need one.
 */
object NoOpCompletionAction : a_2 {

    override fun call() {
        // No-op
    }

}
