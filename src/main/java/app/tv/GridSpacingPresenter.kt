/*
 * Row presenter with the default shadow, no rounded child corners, fixed 34 by 57 pixel item
 * spacing and configurable grid focusability, all applied on every bind.
 */
package app.tv

import androidx.leanback.widget.RowPresenter as c1_2
import androidx.leanback.widget.ListRowPresenter as i0_2
import androidx.leanback.widget.ListRowView as j0

import api.actions.ScrollListenerAction
import rx.subscribeAndForget

class GridSpacingPresenter(marginSize: Int, val focusable: Boolean) : i0_2(marginSize) {
    init {
        enableChildRoundedCorners(false)
    }

    override fun isUsingDefaultShadow(): Boolean {
        return true
    }

    override fun onBindRowViewHolder(holder: c1_2.ViewHolder?, item: Any?) {
        super.onBindRowViewHolder(holder, item)

        val gridHolder = holder?.view as j0?
        val gridView = gridHolder?.gridView

        gridView?.horizontalSpacing = 34
        gridView?.verticalSpacing = 57
        gridView?.isFocusable = focusable

        if (gridView != null) {
            // Each bind builds and subscribes a new observable from ScrollListenerAction on the
            // grid. The subscription is not kept, so rebinding the same holder subscribes again.
            val backgroundScrollListener = ScrollListenerAction<Any>(gridView)
            val scrollListener = rx.Observable.create(backgroundScrollListener)

            scrollListener.subscribeAndForget()
        }
    }
}
