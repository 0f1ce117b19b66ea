/*
 * Builds and shows the upgrade alert on a BaseActivity, and reports that it was displayed.
 * BaseActivity.showPlans posts it with kind 0 when the privileges screen is not requested. The
 * dialog's decline button logs through DeclineUpgradeCallback. Its accept button logs through
 * AcceptUpgradeCallback and then opens the privileges features screen with the given items.
 */
package app.callbacks;

import com.braveno.R;
import com.braveno.blimcore.analytics.BlimAnalytics;
import com.braveno.blimcore.analytics.SDKFeature;
import com.braveno.blimcore.utils.PrivilegesUtils;
import com.braveno.mobile.fragments.MessageDialog;

import java.util.HashMap;
import java.util.List;

public final class TierAlertRunnable implements Runnable {

    public final int kind;
    public final Object context;
    public final Object source;
    public final Object items;

    public TierAlertRunnable(Object context, Object source, Object items, int kind) {
        this.kind = kind;
        this.context = context;
        this.source = source;
        this.items = items;
    }

    @Override
    public final void run() {
        // kind 0 expects a BaseActivity, a String source and a List. Any other kind does nothing.
        switch (kind) {
            case 0: {
                final BaseActivity context = (BaseActivity) this.context;
                final String source = (String) this.source;
                final List items = (List) this.items;
                // The tier is read once and passed to both callbacks and the displayed event, so
                // all three report the same tier.
                final String userTier = PrivilegesUtils.INSTANCE.getUserTier(context);
                final MessageDialog dialog = new MessageDialog(context);

                HashMap<String, String> metadata = new HashMap<>();
                metadata.put("type", "text");
                metadata.put("header", context.getString(R.string.avod_update_sub_title));
                metadata.put("message", context.getString(R.string.avod_update_sub_message));
                dialog.showMetadata(metadata);

                // The decline choice uses the same label that DeclineUpgradeCallback reports as
                // its text.
                dialog.showChoice(context.getString(R.string.avod_update_sub_cancel),
                        new DeclineUpgradeCallback(context, userTier, source));
                dialog.showOption(context.getString(R.string.avod_update_sub_see_plans),
                        new AcceptUpgradeCallback(context, userTier, source, items));
                // The displayed event is fired only after show() returns.
                dialog.show();

                HashMap<String, Object> dict = new HashMap<>();
                dict.put("eventName", "upgradeTierAlertDisplayed");
                dict.put("userTier", userTier);
                BlimAnalytics.INSTANCE.fireEvent(SDKFeature.CustomEvent, dict, source);

                return;
            }
            default: {
                return;
            }
        }
    }
}
