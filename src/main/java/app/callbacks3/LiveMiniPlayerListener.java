package app.callbacks3;

import android.content.res.Resources;
import com.braveno.mobile.fragments.BlimCastMiniPlayerFragment;
import com.braveno.mobile.fragments.LiveFragment;

/**
 * Keeps the live screen clear of the cast mini player: 72dp of padding while the mini player is
 * visible, and 0 once it is hidden.
 */
public final class LiveMiniPlayerListener implements BlimCastMiniPlayerFragment.VisibilityListener {
    public final LiveFragment fragment;

    public LiveMiniPlayerListener(LiveFragment liveFragment) {
        this.fragment = liveFragment;
    }

    @Override // com.braveno.mobile.fragments.BlimCastMiniPlayerFragment.VisibilityListener
    public final void onVisibilityChanged(boolean visible) {
        LiveFragment fragment = this.fragment;
        int padding;
        if (visible) {
            // 72dp converted to pixels
            float pixels = Resources.getSystem().getDisplayMetrics().densityDpi / 160.0F * 72.0F;
            // Example: densityDpi 480 gives 480 / 160 * 72 = 216 px. NaN is rejected because
            // Math.round(NaN) would return 0 without any error.
            if (Float.isNaN(pixels)) {
                throw new IllegalArgumentException("Cannot round NaN value.");
            }
            padding = Math.round(pixels);
        } else {
            padding = 0;
        }
        fragment.applyBottomPadding(padding);
    }
}
