/*
 * Keeps the EPG listing's bottom padding in step with the cast mini player. It reserves 72dp while
 * the mini player is visible and no padding while it is hidden.
 */
package app.callbacks3;

import android.content.res.Resources;
import com.braveno.mobile.fragments.BlimCastMiniPlayerFragment;
import com.braveno.mobile.fragments.EpgListingLiveFragment;

public final class EpgListingMiniPlayerListener implements BlimCastMiniPlayerFragment.VisibilityListener {
    public final EpgListingLiveFragment fragment;

    public EpgListingMiniPlayerListener(EpgListingLiveFragment epgListingLiveFragment) {
        this.fragment = epgListingLiveFragment;
    }

    @Override // com.braveno.mobile.fragments.BlimCastMiniPlayerFragment.VisibilityListener
    public final void onVisibilityChanged(boolean visible) {
        EpgListingLiveFragment fragment = this.fragment;
        int padding;
        if (visible) {
            // 72dp converted to pixels
            float pixels = Resources.getSystem().getDisplayMetrics().densityDpi / 160.0F * 72.0F;
            // densityDpi / 160 is the dp-to-pixel scale, so 480 dpi gives 3.0 × 72 = 216 px.
            // Math.round would quietly turn NaN into 0, so NaN is rejected here instead. The
            // metrics come from Resources.getSystem(), not from the fragment's own context.
            if (Float.isNaN(pixels)) {
                throw new IllegalArgumentException("Cannot round NaN value.");
            }
            padding = Math.round(pixels);
        } else {
            padding = 0;
        }
        // Passing 0 when hidden removes the space that was kept for the mini player.
        fragment.setBottomPadding(padding);
    }
}
