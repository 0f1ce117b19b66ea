/*
 * Observes the load of the user's profiles during start-up. onNext stores the received list, or an
 * empty one, plus the active profile as shared state in ProfilesListManager. It then either opens
 * profile selection for a profile deep link or continues through
 * InitActivity.checkPersonalization. onError unsubscribes the activity's subscriptions, stores an
 * empty list and calls navigateDelayed. onCompleted does nothing.
 */
package app.callbacks;

import com.braveno.R;
import com.braveno.blimcore.data.managers.UserManager;
import com.braveno.common.utils.DeepLinkManager;
import com.braveno.common.utils.ProfilesListManager;
import com.braveno.mobile.activities.InitActivity;
import com.braveno.mobile.fragments.ProfileSelectionFragment;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

public class ProfileLoadObserver implements rx.Observer {

    public final InitActivity activity;

    public ProfileLoadObserver(InitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Throwable e) {
        this.activity.subscriptions.unsubscribe();
        ProfilesListManager.setProfiles(new ArrayList<>());
        activity.navigateDelayed();
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onNext(Object event) {

        // The event is cast to List; a null event gets through and is stored as an empty list.
        List response = (List) event;

        ProfilesListManager.setProfiles(response != null ? response : new ArrayList<>());
        // The active profile is read from the stored user on each event, not from the list just
        // received.
        ProfilesListManager.currentProfile = new UserManager().getUser(activity.getApplicationContext()).getActiveProfile();
        if (DeepLinkManager.currentType == DeepLinkManager.DeepLinkType.PROFILE) {
            // Profile selection opens only for a profile deep link with no "type" parameter and
            // more than one profile. For example, two profiles and no type opens it, while a
            // single profile goes on to checkPersonalization.
            if (!DeepLinkManager.params.containsKey("type") && response != null && response.size() > 1) {
                try {
                    // The static activityRef must be present and not finishing before its fragment
                    // manager is used; otherwise no fragment is shown.
                    if (InitActivity.activityRef.get() != null && !InitActivity.activityRef.get().isFinishing()) {
                        activity.fragmentManager = InitActivity.activityRef.get().getSupportFragmentManager();
                        FragmentManager fragmentManager = activity.fragmentManager;
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_null, R.anim.slide_null,
                                R.anim.slide_out_to_right);
                        transaction.replace(R.id.layout_fragment_container, new ProfileSelectionFragment(),
                                "ProfileSelectionFragment");
                        transaction.commit();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                // reset runs whether the transaction was committed, skipped or failed, so this
                // deep link is acted on only once.
                DeepLinkManager.reset();
            } else {
                InitActivity.checkPersonalization(activity);
            }
        } else {
            InitActivity.checkPersonalization(activity);
        }

    }
}
