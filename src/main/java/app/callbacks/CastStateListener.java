package app.callbacks;

import com.braveno.blimcore.analytics.BlimAnalytics;
import com.braveno.blimcore.analytics.CustomEventType;
import com.braveno.blimcore.analytics.SDKFeature;

public final class CastStateListener implements p6.e_2 {

    public final BaseActivity activity;

    public CastStateListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(int state) {
        // Only state 3 fires the event. The params map lives on the activity and is reused, so
        // keys from earlier events, including an old device, stay in it.
        if (state == 3) {
            activity.analyticsParams.put("eventType", CustomEventType.Other);
            activity.analyticsParams.put("eventName", "castSelection");
            p6.b_2 castSession = activity.castSession;
            if (castSession != null && castSession.d() != null && activity.castSession.d().c() != null
                    && activity.castSession.d().c().j() != null
                    && activity.castSession.d().c().j().h != null) {
                activity.analyticsParams.put("device", activity.castSession.d().c().j().h);
            }
            BlimAnalytics.INSTANCE.fireEvent(SDKFeature.CustomEvent, activity.analyticsParams,
                    activity.analyticsScreen);
        }
    }
}
