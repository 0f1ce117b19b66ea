package app.callbacks3;

import androidx.fragment.app.Fragment;

import com.braveno.mobile.fragments.BlimLivePlayerFragment;
import com.braveno.mobile.fragments.EpgListingLiveFragment;
import com.braveno.mobile.fragments.LiveFragment;

/**
 * Stops the linked player fragment's playback when L0 runs, then sets F.
 */
public class FragmentCleanupHost extends Fragment {
    public DestroyListener cleanupCallback;

    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        DestroyListener callback = this.cleanupCallback;
        if (callback != null) {
            // Any DestroyListener other than FilterPredicate throws ClassCastException here. Kind
            // 0 expects an EpgListingLiveFragment target; every other kind expects a LiveFragment.
            FilterPredicate predicate = (FilterPredicate) callback;
            switch (predicate.kind) {
                case 0: {
                    BlimLivePlayerFragment blimLivePlayerFragment = ((EpgListingLiveFragment) predicate.target).playerFragment;
                    if (blimLivePlayerFragment != null) {
                        blimLivePlayerFragment.stopPlayback(false, true);
                    }
                    break;
                }
                default: {
                    BlimLivePlayerFragment blimLivePlayerFragment2 = ((LiveFragment) predicate.target).livePlayerFragment;
                    if (blimLivePlayerFragment2 != null) {
                        blimLivePlayerFragment2.stopPlayback(false, true);
                    }
                    break;
                }
            }
        }
        // Runs whether or not a callback was set.
        this.F = true;
    }
}
