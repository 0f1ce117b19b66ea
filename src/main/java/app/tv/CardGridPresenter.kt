package app.tv

import androidx.leanback.widget.VerticalGridPresenter

/**
 * The card grid of the hub and "view more" screens: a VerticalGridPresenter with the given focus
 * zoom. refresh() redraws the grid it made after cards are swapped or appended.
 */
class CardGridPresenter(focusZoomFactor: Int) : VerticalGridPresenter(focusZoomFactor) {
    private var grid: ViewHolder? = null

    override fun initializeGridViewHolder(vh: ViewHolder) {
        super.initializeGridViewHolder(vh)
        grid = vh
    }

    fun refresh() {
        grid?.gridView?.requestLayout()
    }
}
