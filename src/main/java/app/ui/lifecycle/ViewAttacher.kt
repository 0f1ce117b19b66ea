package app.ui.lifecycle

import android.view.ViewGroup

/**
 * attach accepts a null parent; detach and refresh take no arguments.
 */
interface ViewAttacher {
    fun attach(parent: ViewGroup?)
    fun detach()
    fun refresh()
}
