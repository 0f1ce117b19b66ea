/*
 * AppBarLayout offset listener that shows or hides the EPG fragment's action bar title as the
 * collapsing toolbar crosses its scrim trigger height.
 */
package app.callbacks3;

import com.braveno.mobile.fragments.EpgListingLiveFragment;
import com.google.android.material.appbar.AppBarLayout;

import java.util.Objects;

public final class EpgScrollListener implements AppBarLayout.OnOffsetChangedListener {
    public final EpgListingLiveFragment fragment;

    @Override
    public final void onOffsetChanged(AppBarLayout layout, int offset) {
        EpgListingLiveFragment fragment = this.fragment;
        boolean skipNextRequest = EpgListingLiveFragment.skipNextRequest;
        Objects.requireNonNull(fragment);
        // Any exception thrown here is discarded, leaving the title as it was.
        try {
            // Fade the action bar title in once the toolbar collapses past the scrim trigger, out again when it expands.
            if (fragment.collapsingToolbarLayout.getHeight() + offset < fragment.collapsingToolbarLayout.getScrimVisibleHeightTrigger()) {
                // unusedFlag records whether the title is shown, so only the crossing itself
                // starts a 250 ms fade; e.g. height 300 at offset -200 gives 100, below a trigger
                // of 120, so the title fades in once and later events in that range do nothing.
                if (!fragment.unusedFlag) {
                    fragment.unusedFlag = true;
                    fragment.actionBarTitle.animate().alpha(1.0F).setDuration(250L);
                }
            } else if (fragment.unusedFlag) {
                fragment.unusedFlag = false;
                fragment.actionBarTitle.animate().alpha(0.0F).setDuration(250L);
            }
        } catch (Exception e) {}
    }

    public EpgScrollListener(EpgListingLiveFragment fragment) {
        this.fragment = fragment;
    }
}
