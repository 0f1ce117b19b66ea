/*
 * Contract for attaching to and detaching from a parent, clearing and refreshing.
 */
package app.ui.lifecycle

import android.view.ViewGroup

interface ViewContainer {
    fun attachView(parent: ViewGroup)
    fun detachView(parent: ViewGroup)
    fun clear()
    fun refresh()
}
