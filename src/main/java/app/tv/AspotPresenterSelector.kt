package app.tv

import androidx.leanback.widget.Presenter as v0_2
import androidx.leanback.widget.PresenterSelector as w0_2

import app.tv.rows.CardRowViewHolder

/**
 * Chooses a row presenter for each Leanback row from its row type. It uses three preconfigured
 * single-row presenters that differ in shadow, focusability and header.
 */
class AspotPresenterSelector : w0_2() {
    val defaultPresenter = HorizontalRowPresenter(1).apply {
        setNumRows(1)
        shadowEnabled = false
        selectEffectEnabled = false
        headerPresenter = GeneralRowHeaderPresenter(false, 1)
    }

    val gridPresenter = GridSpacingPresenter(1, true).apply {
        setNumRows(1)
        shadowEnabled = true
        selectEffectEnabled = false
        headerPresenter = null
    }

    val bannerPresenter = GridSpacingPresenter(1, false).apply {
        setNumRows(1)
        shadowEnabled = false
        selectEffectEnabled = false
        headerPresenter = AspotHeaderPresenter()
    }

    override fun getPresenter(item: Any): v0_2? {
        // For example, a CardRowViewHolder whose row type is 2 gets the banner presenter. A null
        // row, a null or unknown type, or any other item falls back to the default presenter.
        return when (item) {
            is CardRowViewHolder -> {
                when (item.row?.type) {
                    0 -> defaultPresenter
                    1 -> gridPresenter
                    2 -> bannerPresenter
                    else -> defaultPresenter
                }
            }
            else -> defaultPresenter
        }
    }

    override fun getPresenters(): Array<v0_2> {
        return arrayOf<v0_2>(defaultPresenter, gridPresenter)
    }
}
