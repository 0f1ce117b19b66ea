package app.tv

import androidx.leanback.widget.RowHeaderPresenter

/**
 * Row header of the TV settings row (SettingsFragment2 builds it as CustomRowHeaderPresenter(false, true)):
 * the leanback row header, whose header is hidden (gone) for a row without a header item when
 * [nullItemVisibilityGone] is set, and which dims with the selection when [animateSelect] is set.
 */
class CustomRowHeaderPresenter(nullItemVisibilityGone: Boolean, animateSelect: Boolean) :
    RowHeaderPresenter(androidx.leanback.R.layout.lb_row_header, animateSelect) {
    init {
        isNullItemVisibilityGone = nullItemVisibilityGone
    }
}
