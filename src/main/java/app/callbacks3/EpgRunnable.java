/*
 * Runnable that performs one deferred fragment action chosen by kind: 0 removes all padding from
 * the EPG fragment's nested scroll view, 1 lets the live fragment rotate again, and any other kind
 * does nothing.
 */
package app.callbacks3;

import com.braveno.mobile.fragments.EpgListingLiveFragment;
import com.braveno.mobile.fragments.LiveFragment;

public final class EpgRunnable implements Runnable {
    public final int kind;
    public final Object target;

    /**
     * target must be the fragment type that kind expects, or run throws ClassCastException.
     */
    public EpgRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((EpgListingLiveFragment) this.target).nestedScrollView.setPadding(0, 0, 0, 0);
                return;
            case 1:
                {
                    LiveFragment fragment = (LiveFragment) this.target;
                    boolean resumeFromCast = LiveFragment.resumeFromCast;
                    fragment.allowAutoRotate();
                    return;
                }
            default:
                return;
        }
    }
}
