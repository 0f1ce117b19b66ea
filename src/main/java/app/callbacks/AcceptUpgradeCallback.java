/*
 * Logs that the user accepted the upgrade alert, then opens the privileges features screen.
 * TierAlertRunnable creates it with the same user tier and analytics source it reports when the
 * alert is displayed.
 */
package app.callbacks;

import overlay.ConfirmCallback;

import com.braveno.R;
import com.braveno.blimcore.analytics.BlimAnalytics;
import com.braveno.blimcore.analytics.SDKFeature;

import java.util.HashMap;
import java.util.List;

public class AcceptUpgradeCallback implements ConfirmCallback {

    public final BaseActivity activity;
    public final String userTier;
    public final String analyticsSource;
    public final List items;

    public AcceptUpgradeCallback(BaseActivity activity, String userTier, String analyticsSource, List items) {

        this.activity = activity;
        this.userTier = userTier;
        this.analyticsSource = analyticsSource;
        this.items = items;
    }

    @Override
    public void onConfirm(Object option) {
        HashMap<String, Object> dict = new HashMap<>();
        dict.put("eventName", "acceptUpgradeTierAlert");
        dict.put("text", activity.getString(R.string.avod_update_sub_see_plans));
        dict.put("userTier", userTier);
        // The event carries the accept button's own label text and the user tier, and is reported
        // under analyticsSource.
        BlimAnalytics.INSTANCE.fireEvent(SDKFeature.CustomEvent, dict, analyticsSource);
        // The raw list is passed on as List<Mso>. When the device is offline,
        // showPrivilegesFeatures shows a toast instead.
        activity.showPrivilegesFeatures(items);
    }
}
