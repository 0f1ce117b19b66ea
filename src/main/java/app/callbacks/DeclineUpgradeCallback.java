/*
 * Logs that the user declined the upgrade alert, using the cancel button's label, the user tier
 * and analyticsSource. Nothing else happens on decline.
 */
package app.callbacks;

import overlay.CancelCallback;

import com.braveno.R;
import com.braveno.blimcore.analytics.BlimAnalytics;
import com.braveno.blimcore.analytics.SDKFeature;

import java.util.HashMap;

public class DeclineUpgradeCallback implements CancelCallback {

    public final BaseActivity activity;
    public final String userTier;
    public final String analyticsSource;

    public DeclineUpgradeCallback(BaseActivity activity, String userTier, String analyticsSource) {

        this.activity = activity;
        this.userTier = userTier;
        this.analyticsSource = analyticsSource;
    }

    @Override
    public void onCancel() {
        // No eventType is set here, unlike the navigation and cast events.
        HashMap<String, Object> dict = new HashMap<>();
        dict.put("eventName", "declineUpgradeTierAlert");
        dict.put("text", activity.getString(R.string.avod_update_sub_cancel));
        dict.put("userTier", userTier);
        BlimAnalytics.INSTANCE.fireEvent(SDKFeature.CustomEvent, dict, analyticsSource);
    }
}
