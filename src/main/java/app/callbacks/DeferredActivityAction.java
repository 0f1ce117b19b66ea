/*
 * Runs one of two deferred activity actions, chosen by the action code. Code 0 starts account
 * retrieval for an InitActivity through the subscription gate. Any other value adds a player
 * fragment to a PlayerActivity. The stored target must be of the class its branch casts to, or run
 * fails with ClassCastException.
 */
package app.callbacks;

import com.braveno.R;
import com.braveno.common.iab.SubscriptionGate;
import com.braveno.mobile.activities.InitActivity;
import com.braveno.mobile.activities.PlayerActivity;
import com.braveno.mobile.fragments.BlimPlayerFragment;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

public final class DeferredActivityAction implements Runnable {
    public final int action;
    public final Object target;

    public DeferredActivityAction(androidx.appcompat.app.AppCompatActivity activity, int action) {
        this.action = action;
        this.target = activity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                InitActivity initActivity = (InitActivity) this.target;
                // The gate reports its result through a SubscriptionGateListener bound to the same
                // InitActivity.
                SubscriptionGate.INSTANCE.retrieveAccountAndStart(true, "Loading Screen", initActivity,
                        new SubscriptionGateListener(initActivity));
                return;
            }
            default: {
                PlayerActivity playerActivity = (PlayerActivity) this.target;
                try {
                    // The fragment manager comes from the static PlayerActivity.instance
                    // reference, while the fragment's arguments are read from target.
                    FragmentManager fragmentManager = PlayerActivity.instance.get().getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // add leaves any fragment already in the container in place, unlike replace in
                    // PlayerFragmentLoader, and autoplay is always true here.
                    transaction.add(R.id.layout_fragment_container,
                            BlimPlayerFragment.newInstance(playerActivity.asset, true, playerActivity.currentEpisodeIndex,
                                    playerActivity.currentSeasonIndex, playerActivity.isLive(), playerActivity.isFromChromecastDisconnection,
                                    playerActivity.isOffline),
                            "BlimPlayerFragment");
                    transaction.commit();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }
}
