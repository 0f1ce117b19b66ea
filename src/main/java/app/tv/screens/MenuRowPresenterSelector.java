package app.tv.screens;

import androidx.leanback.widget.v0_2;
import androidx.leanback.widget.w0_2;

import app.tv.BrowseHeaderPresenter;

public class MenuRowPresenterSelector extends w0_2 {

    public final MenuBrowseFragment menuFragment;

    public MenuRowPresenterSelector(MenuBrowseFragment menuFragment) {
        this.menuFragment = menuFragment;
    }

    /**
     * Each call builds a new BrowseHeaderPresenter whatever the item, reading k0() each time.
     */
    @Override
    public v0_2 a(Object item) {

        return new BrowseHeaderPresenter(menuFragment.
                k0().getApplicationContext());
    }
}
