/*
 * Calls for binding data into an item view, releasing it and destroying it.
 */
package app.ui.lifecycle

interface ItemBinder {
    fun bind(data: Any?)
    fun release()
    fun onDestroy()
}
