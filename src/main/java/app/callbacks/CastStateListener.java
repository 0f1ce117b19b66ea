/*
 * Reports cast changes for BaseActivity. BaseActivity attaches it on resume and detaches it on
 * pause.
 */
package app.callbacks;

import com.braveno.blimcore.analytics.BlimAnalytics;
import com.braveno.blimcore.analytics.CustomEventType;
import com.braveno.blimcore.analytics.SDKFeature;

public final class CastStateListener implements com.google.android.gms.cast.framework.CastStateListener {

    public final BaseActivity activity;

    public CastStateListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCastStateChanged(int state) {
        // Only state 3 fires an event; every other state is ignored.
        if (state == 3) {
            // These keys overwrite earlier values in the activity's shared map.
            activity.analyticsParams.put("eventType", CustomEventType.Other);
            activity.analyticsParams.put("eventName", "castSelection");
            com.google.android.gms.cast.framework.CastContext castSession = activity.castSession;
            // Each link in the chain can be null, so each is checked. When the name is missing, a
            // device value left from an earlier event stays in the map.
            if (castSession != null && castSession.getSessionManager() != null && activity.castSession.getSessionManager().getCurrentCastSession() != null
                    && activity.castSession.getSessionManager().getCurrentCastSession().getCastDevice() != null
                    && activity.castSession.getSessionManager().getCurrentCastSession().getCastDevice().getFriendlyName() != null) {
                activity.analyticsParams.put("device", activity.castSession.getSessionManager().getCurrentCastSession().getCastDevice().getFriendlyName());
            }
            BlimAnalytics.INSTANCE.fireEvent(SDKFeature.CustomEvent, activity.analyticsParams,
                    activity.analyticsScreen);
        }
    }
}
