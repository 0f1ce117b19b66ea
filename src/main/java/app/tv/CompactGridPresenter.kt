package app.tv

import androidx.leanback.widget.c1_2
import androidx.leanback.widget.i0_2
import androidx.leanback.widget.j0

class CompactGridPresenter(marginSize: Int) : i0_2(marginSize) {
    override fun z(): Boolean {
        return false
    }

    override fun o(holder: c1_2.b_2?, item: Any?) {
        super.o(holder, item)

        val gridHolder = holder?.a as j0?
        val gridView = gridHolder?.gridView

        // Only column spacing is set, at 30 pixels; row spacing keeps the grid's default.
        gridView?.horizontalSpacing = 30
    }
}
