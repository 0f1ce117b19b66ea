/*
 * RxJava action bound to an EPG listing fragment that, on every emission, closes the top
 * back-stack entry of the fragment's activity.
 */
package app.callbacks3;

import androidx.fragment.app.Fragment;

import com.braveno.mobile.fragments.EpgListingLiveFragment;

public final class ChannelLoadCallback implements rx.functions.Action1 {
    public final EpgListingLiveFragment fragment;

    /**
     * The Void value carries nothing. Every emission just runs the fragment's getActivity().getSupportFragmentManager().popBackStack() chain.
     */
    @Override
    public final void call(Object value) {
        Fragment fragment = this.fragment;
        Void result = (Void) value;
        boolean skipNextRequest = EpgListingLiveFragment.skipNextRequest;
        // getActivity() is null once the fragment is detached, so an emission arriving after that
        // throws NullPointerException.
        fragment.getActivity().getSupportFragmentManager().popBackStack();
    }

    public ChannelLoadCallback(EpgListingLiveFragment fragment) {
        this.fragment = fragment;
    }
}
