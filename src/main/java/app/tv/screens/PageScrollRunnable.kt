/*
 * Marks only the first item of the page's rows adapter as changed, so only that row is rebound.
 */
package app.tv.screens

import com.braveno.tv.fragments.PageFragment

class PageScrollRunnable(private val fragment: PageFragment) : Runnable {
    override fun run() {
        fragment.rowsAdapter.notifyArrayItemRangeChanged(0, 1)
    }
}
