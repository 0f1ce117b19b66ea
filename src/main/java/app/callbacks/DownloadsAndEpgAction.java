/*
 * An Rx action whose kind chooses one of two jobs; the emitted value is ignored. Kind 0 takes a
 * MainActivity and either opens the downloads sheet or, when downloads are not available, logs a
 * blocked-feature tap and shows the upgrade alert. Any other kind takes a LiveFragment and shows
 * its EPG. It first pops back to the newest fragment tagged with the fragment's title, and adds a
 * new EpgFragment only when that fragment is not already an EpgFragment.
 */
package app.callbacks;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.braveno.R;
import com.braveno.blimcore.analytics.BlimAnalytics;
import com.braveno.blimcore.analytics.SDKFeature;
import com.braveno.blimcore.data.models.epg.Epg;
import com.braveno.blimcore.utils.PrivilegesUtils;
import com.braveno.mobile.activities.MainActivity;
import com.braveno.mobile.fragments.EpgFragment;
import com.braveno.mobile.fragments.LiveFragment;
import com.braveno.mobile.fragments.SettingsDownloadsFragment;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;

public final class DownloadsAndEpgAction implements Action1 {

    /**
     * target must be a MainActivity for kind 0 and a LiveFragment for any other kind, or the cast
     * throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    public DownloadsAndEpgAction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void call(Object args) {
        switch (kind) {
            case 0: {
                MainActivity activity = (MainActivity) target;
                PrivilegesUtils utils = PrivilegesUtils.INSTANCE;
                if (utils.isDownloadsAvailable(activity.getApplicationContext())) {
                    SettingsDownloadsFragment fragment = new SettingsDownloadsFragment();
                    // The sheet is sized from the current height of the activity's menu container.
                    fragment.setMenuSize(activity.menuContainer.getHeight());
                    fragment.show(activity.getSupportFragmentManager(), "SettingsDownloadsFragment");
                } else {
                    HashMap<String, Object> dict = new HashMap<>();
                    dict.put("eventName", "tapOnBlockedFeature");
                    dict.put("featureKey", "download");
                    dict.put("userTier", utils.getUserTier(activity.getApplicationContext()));
                    // The blocked-feature event is logged first; the upgrade alert follows with no
                    // featured list.
                    BlimAnalytics.INSTANCE.fireEvent(SDKFeature.CustomEvent, dict, activity.analyticsScreen);
                    activity.showBlockedFeaturePlans(activity.analyticsScreen);
                }
                return;
            }
            default: {
                LiveFragment fragment = (LiveFragment) target;
                // The static flag is set before any check, so it is true even when getActivity() returns
                // null below.
                LiveFragment.epgShown = true;
                // Portrait is locked even when there is no activity to show the EPG in.
                fragment.lockPortrait();
                if (fragment.getActivity() != null) {
                    FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
                    List<Fragment> fragments = fragmentManager.getFragments();
                    String title = fragment.title;
                    // Stays false when no fragment has this title as its tag, or when the match is
                    // not an EpgFragment.
                    boolean epgOnStack = false;
                    // pop back to the newest fragment with this tag, if any
                    if (fragments != null) {
                        // The search runs from the end of the list, so the newest match wins.
                        // getTag() is dereferenced, so every fragment checked before a match needs
                        // a tag.
                        for (int i = fragments.size() - 1; i >= 0; i--) {
                            if (fragments.get(i) != null && fragments.get(i).getTag().equals(title)) {
                                epgOnStack = fragments.get(i).getClass() == EpgFragment.class;
                                // Flag 0 keeps the named entry and pops only the entries above it.
                                fragmentManager.popBackStack(title, 0);
                                break;
                            }
                        }
                    }
                    // The live player is removed whether or not a new EPG is added.
                    fragment.removeLivePlayerFragment();
                    if (!epgOnStack) {
                        if (fragment.layoutPlayerImage.getVisibility() != View.VISIBLE) {
                            // Records that the player image was not visible when the EPG opened.
                            fragment.playerImageHidden = true;
                        }
                        try {
                            FragmentManager manager = fragment.getActivity().getSupportFragmentManager();
                            FragmentTransaction transaction = manager.beginTransaction();
                            EpgFragment epgFragment = new EpgFragment();
                            epgFragment.title = fragment.title;
                            epgFragment.subtitle = fragment.subtitle;
                            Bundle bundle = new Bundle();
                            bundle.putString("title", title);
                            Bundle arguments = fragment.getArguments();
                            // The title is always copied. apiLink and actionBarManipulator are
                            // copied only when the LiveFragment has arguments.
                            if (arguments != null) {
                                bundle.putString("apiLink", arguments.getString("apiLink"));
                                bundle.putParcelable("actionBarManipulator",
                                        fragment.getArguments().getParcelable("actionBarManipulator"));
                            }
                            epgFragment.setArguments(bundle);
                            // The EPG data comes from the static currentEpg shared by all
                            // LiveFragment instances.
                            Epg epg = LiveFragment.currentEpg;
                            Date startDate = fragment.startDateTime;
                            epgFragment.setEpg(epg);
                            // The start date is used both as the selected date and as the grid
                            // start.
                            epgFragment.setSelectedDate(startDate);
                            epgFragment.setGridStartDate(startDate);
                            // Using the title as both tag and back stack name lets the loop above
                            // find this EpgFragment next time, so a second tap pops to it and adds
                            // nothing new.
                            transaction.add(R.id.fragment_main_container, epgFragment, title);
                            transaction.addToBackStack(title);
                            // This commit does not throw after state is saved. Any other
                            // IllegalStateException here is printed, and no EPG is added.
                            transaction.commitAllowingStateLoss();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return;
            }
        }
    }
}
