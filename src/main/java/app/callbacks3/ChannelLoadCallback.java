package app.callbacks3;

import androidx.fragment.app.Fragment;

import com.braveno.mobile.fragments.EpgListingLiveFragment;

public final class ChannelLoadCallback implements sc.b_2 {
    public final EpgListingLiveFragment fragment;

    /**
     * The Void value carries nothing. Every emission just runs the fragment's k0().w().Z() chain.
     */
    @Override
    public final void call_2(Object value) {
        Fragment fragment = this.fragment;
        Void result = (Void) value;
        boolean skipNextRequest = EpgListingLiveFragment.skipNextRequest;
        fragment.k0().w().Z();
    }

    public ChannelLoadCallback(EpgListingLiveFragment fragment) {
        this.fragment = fragment;
    }
}
