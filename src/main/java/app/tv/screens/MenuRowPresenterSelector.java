/*
 * Supplies the header presenter for MenuBrowseFragment's rows: every item, whatever its type, gets
 * a new BrowseHeaderPresenter2.
 */
package app.tv.screens;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import app.tv.BrowseHeaderPresenter2;

public class MenuRowPresenterSelector extends PresenterSelector {

    public final MenuBrowseFragment menuFragment;

    public MenuRowPresenterSelector(MenuBrowseFragment menuFragment) {
        this.menuFragment = menuFragment;
    }

    @Override
    public Presenter getPresenter(Object item) {

        return new BrowseHeaderPresenter2();
    }
}
