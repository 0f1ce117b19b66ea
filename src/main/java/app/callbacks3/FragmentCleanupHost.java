package app.callbacks3;

import androidx.fragment.app.Fragment;

import com.braveno.mobile.fragments.BlimLivePlayerFragment;
import com.braveno.mobile.fragments.EpgListingLiveFragment;
import com.braveno.mobile.fragments.LiveFragment;

/**
 * Returns the linked player to its minimized controls when the overlay is destroyed (popped).
 */
public class FragmentCleanupHost extends Fragment {
    /**
     * Marks what the overlay calls back when it goes; FilterPredicate is the one kind in use.
     */
    public interface DestroyListener {
    }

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
                        blimLivePlayerFragment.setPlaybackState(false, true);
                    }
                    break;
                }
                default: {
                    BlimLivePlayerFragment blimLivePlayerFragment2 = ((LiveFragment) predicate.target).livePlayerFragment;
                    if (blimLivePlayerFragment2 != null) {
                        blimLivePlayerFragment2.setPlaybackState(false, true);
                    }
                    break;
                }
            }
        }
        // Runs whether or not a callback was set.
        super.onDestroy();
    }
}
