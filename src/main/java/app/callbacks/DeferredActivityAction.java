package app.callbacks;

import com.braveno.R;
import com.braveno.common.iab.SubscriptionGate;
import com.braveno.mobile.activities.InitActivity;
import com.braveno.mobile.activities.PlayerActivity;
import com.braveno.mobile.fragments.BlimPlayerFragment;

import androidx.fragment.app.a_2;
import androidx.fragment.app.s_2;

/**
 * action 0 starts the subscription check from the loading screen; any other value adds the player
 * fragment. target must be an InitActivity for 0 and a PlayerActivity otherwise, or the cast
 * throws.
 */
public final class DeferredActivityAction implements Runnable {
    public final int action;
    public final Object target;

    public DeferredActivityAction(d.f_2 activity, int action) {
        this.action = action;
        this.target = activity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                InitActivity initActivity = (InitActivity) this.target;
                SubscriptionGate.INSTANCE.checkSubscriptions(true, "Loading Screen", initActivity,
                        new InitPurchaseCallback(initActivity));
                return;
            }
            default: {
                PlayerActivity playerActivity = (PlayerActivity) this.target;
                // The fragment manager comes from PlayerActivity.instance, not from target. An
                // IllegalStateException is only logged, and no fragment is added.
                try {
                    s_2 fragmentManager = PlayerActivity.instance.get().w();
                    a_2 transaction = new a_2(fragmentManager);
                    transaction.g(R.id.layout_fragment_container,
                            BlimPlayerFragment.newInstance(playerActivity.castAsset, true, playerActivity.episodeIndex,
                                    playerActivity.sourceIndex, playerActivity.isLive(), playerActivity.showControls,
                                    playerActivity.fullscreen),
                            "BlimPlayerFragment", 1);
                    transaction.e();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }
}
