/*
 * Row presenter for compact rows: it turns off the default shadow and sets 30 pixels of horizontal
 * spacing on the row's grid each time a row is bound.
 */
package app.tv

import androidx.leanback.widget.RowPresenter as c1_2
import androidx.leanback.widget.ListRowPresenter as i0_2
import androidx.leanback.widget.ListRowView as j0

class CompactGridPresenter(marginSize: Int) : i0_2(marginSize) {
    override fun isUsingDefaultShadow(): Boolean {
        return false
    }

    override fun onBindRowViewHolder(holder: c1_2.ViewHolder?, item: Any?) {
        super.onBindRowViewHolder(holder, item)

        val gridHolder = holder?.view as j0?
        val gridView = gridHolder?.gridView

        gridView?.horizontalSpacing = 30
    }
}
