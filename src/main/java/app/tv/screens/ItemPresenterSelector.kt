package app.tv.screens

import androidx.leanback.widget.Presenter as v0_2
import androidx.leanback.widget.PresenterSelector as w0_2
import app.tv.BrowseHeaderPresenter2

/**
 * Creates a new presenter instance on every call.
 */
class ItemPresenterSelector : w0_2() {
    override fun getPresenter(item: Any?): v0_2 { // Always return BrowseHeaderPresenter2 regardless of the item.
        return BrowseHeaderPresenter2()
    }
}
