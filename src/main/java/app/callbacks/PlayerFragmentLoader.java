/*
 * Swaps a new BlimPlayerFragment into the player activity's container, replacing any fragment
 * already there. The fragment is built from the activity's asset, episode and season indices, its
 * live, Chromecast-disconnection and offline flags, and the given autoplay flag.
 */
package app.callbacks;

import com.braveno.R;
import com.braveno.mobile.activities.PlayerActivity;
import com.braveno.mobile.fragments.BlimPlayerFragment;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

public final class PlayerFragmentLoader implements Runnable {

    public final PlayerActivity activity;
    public final boolean autoPlay;

    public PlayerFragmentLoader(PlayerActivity activity, boolean autoPlay) {
        this.activity = activity;
        this.autoPlay = autoPlay;
    }

    @Override
    public void run() {
        try {
            // The fragment manager comes from the static PlayerActivity.instance, so a cleared
            // reference throws NullPointerException, which the catch below handles.
            FragmentManager fragmentManager = PlayerActivity.instance.get().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.layout_fragment_container,
                    BlimPlayerFragment.newInstance(activity.asset, this.autoPlay, activity.currentEpisodeIndex,
                            activity.currentSeasonIndex, activity.isLive(), activity.isFromChromecastDisconnection, activity.isOffline),
                    "BlimPlayerFragment");
            transaction.commit();
        } catch (IllegalStateException | NullPointerException e) {
            e.printStackTrace();
            activity.finish();
        }
    }

}
