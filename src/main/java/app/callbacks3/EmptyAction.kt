/*
 * A shared, stateless Action0 that does nothing when called.
 */
package app.callbacks3

import rx.functions.Action0

object EmptyAction : Action0 {
    override fun call() {
    }
}
