/*
 * An Rx action that leaves the EPG screen. It clears the shared LiveFragment.epgShown flag and
 * then pops the back stack at once.
 */
package app.callbacks3;

import androidx.fragment.app.Fragment;

import com.braveno.mobile.fragments.EpgFragment;
import com.braveno.mobile.fragments.LiveFragment;

public final class EpgRefreshListener implements rx.functions.Action1<Void> {
    public final EpgFragment fragment;

    public EpgRefreshListener(EpgFragment epgFragment) {
        this.fragment = epgFragment;
    }

    @Override // rx.functions.Action1
    public final void call(Void obj) {
        Fragment fragment = this.fragment;
        // The static flag is cleared before the synchronous pop, so code that runs during the pop
        // already sees false.
        LiveFragment.epgShown = false;
        fragment.getActivity().getSupportFragmentManager().popBackStackImmediate();
    }
}
