package app.callbacks;

import com.braveno.R;
import com.braveno.mobile.activities.PlayerActivity;
import com.braveno.mobile.fragments.BlimPlayerFragment;

import androidx.fragment.app.a_2;
import androidx.fragment.app.s_2;

/**
 * Replaces the container's content with a new player fragment built from the activity's current
 * state, passing autoPlay through.
 */
public final class PlayerFragmentLoader implements Runnable {

    public final PlayerActivity activity;
    public final boolean autoPlay;

    public PlayerFragmentLoader(PlayerActivity activity, boolean autoPlay) {
        this.activity = activity;
        this.autoPlay = autoPlay;
    }

    @Override
    public void run() {
        // An IllegalStateException or NullPointerException, e.g. PlayerActivity.instance.get()
        // returning null, finishes the activity instead of leaving it without a player.
        try {
            s_2 fragmentManager = PlayerActivity.instance.get().w();
            a_2 transaction = new a_2(fragmentManager);
            transaction.h(R.id.layout_fragment_container,
                    BlimPlayerFragment.newInstance(activity.castAsset, this.autoPlay, activity.episodeIndex,
                            activity.sourceIndex, activity.isLive(), activity.showControls, activity.fullscreen),
                    "BlimPlayerFragment");
            transaction.e();
        } catch (IllegalStateException | NullPointerException e) {
            e.printStackTrace();
            activity.finish();
        }
    }

}
