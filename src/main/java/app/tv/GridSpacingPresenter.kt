package app.tv

import androidx.leanback.widget.c1_2
import androidx.leanback.widget.i0_2
import androidx.leanback.widget.j0

import api.actions.ScrollListenerAction
import app.subscriptions.subscribeAndForget
import oc.c_2
import tc.e0_2
import tc.f_2

class GridSpacingPresenter(marginSize: Int, val focusable: Boolean) : i0_2(marginSize) {
    init {
        j = false
    }

    override fun z(): Boolean {
        return true
    }

    override fun o(holder: c1_2.b_2?, item: Any?) {
        super.o(holder, item)

        val gridHolder = holder?.a as j0?
        val gridView = gridHolder?.gridView

        // Fixed pixel spacing: 34 between columns, 57 between rows.
        gridView?.horizontalSpacing = 34
        gridView?.verticalSpacing = 57
        // Comes from the constructor, so grids built with false cannot take focus themselves.
        gridView?.isFocusable = focusable

        // Runs on every bind, so each bind subscribes another scroll listener for this grid view.
        if (gridView != null) {
            val backgroundScrollListener = ScrollListenerAction(gridView)
            val scrollListener = c_2.s(f_2(backgroundScrollListener, e0_2.b_2.a))

            subscribeAndForget(scrollListener)
        }
    }
}
