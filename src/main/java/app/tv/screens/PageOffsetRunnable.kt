/*
 * Sets the page row offset from the shared saved value. When that value is -1, the row's current
 * top, say 240, is stored first, and later runs keep reusing 240.
 */
package app.tv.screens

import androidx.leanback.widget.RowPresenter as c1_2
import com.braveno.tv.fragments.PageFragment

class PageOffsetRunnable(private val fragment: PageFragment, private val rowHolder: c1_2.ViewHolder) : Runnable {
    override fun run() {
        if (PageFragment.savedSelection == -1) {
            PageFragment.savedSelection = rowHolder.view.top
        }
        fragment.setRowOffset(PageFragment.savedSelection)
    }
}
