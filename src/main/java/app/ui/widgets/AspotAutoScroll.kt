/*
 * One auto-scroll tick for AspotWidget: it advances the pager one page, wrapping to 0 at pageCount
 * - 1, then reposts itself through the widget.
 */
package app.ui.widgets

import androidx.viewpager.widget.ViewPager

class AspotAutoScroll(
    val widget: AspotWidget,
    val pager: ViewPager,
    val pageCount: Int
) : Runnable {
    override fun run() {
        widget.currentPage = pager.getCurrentItem()
        if (widget.currentPage == pageCount - 1) {
            widget.currentPage = 0
        } else {
            widget.currentPage++
        }
        pager.setCurrentItem(widget.currentPage, true)
        widget.startAutoScroll()
    }
}
