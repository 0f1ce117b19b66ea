package app.ui.widgets

import sc.a_2

/**
 * An action that does nothing, for callers that require one.
 */
object NoOpAction : a_2 {
    override fun call() {
    }
}
