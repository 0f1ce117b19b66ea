/*
 * Single shared Action0 whose call does nothing.
 */
package app.ui.widgets

import rx.functions.Action0

object NoOpAction : Action0 {
    override fun call() {
    }
}
