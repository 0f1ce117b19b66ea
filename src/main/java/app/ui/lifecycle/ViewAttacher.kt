package app.ui.lifecycle

import android.view.ViewGroup

/**
 * attach takes the container to show; detach and refresh take no arguments.
 */
interface ViewAttacher {
    fun attach(parent: ViewGroup)
    fun detach()
    fun refresh()
}
