package app.tv

import androidx.leanback.widget.RowHeaderPresenter

/**
 * Row header of the TV's content rows (the home page's rows through AspotPresenterSelector, the
 * search results): the leanback row header with the row's title, hidden (gone) for a row without a
 * header item when [nullItemVisibilityGone] is set. The callers' second argument (1) names the kind
 * of row; every kind gets the same header here.
 */
class GeneralRowHeaderPresenter @JvmOverloads constructor(nullItemVisibilityGone: Boolean, val kind: Int = 0) : RowHeaderPresenter() {
    init {
        isNullItemVisibilityGone = nullItemVisibilityGone
    }
}
