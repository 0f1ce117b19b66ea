/*
 * Reacts to a back-navigation event from an Rx stream. It fires a navBack analytics event tagged
 * with the fragment's screen name, then presses back on the hosting activity.
 */
package app.callbacks3

import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.CustomEventType
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.mobile.fragments.PrivilegesFeaturesFragment
import rx.functions.Action1

/**
 * Handles the back navigation event.
 */
class PrivilegesNavBackSubscriber(private val fragment: PrivilegesFeaturesFragment) : Action1<Void> {

    override fun call(unused: Void?) {
        val analyticsData = mapOf(
            "eventType" to CustomEventType.Navigation,
            "eventName" to "navBack"
        )
        BlimAnalytics.fireEvent(SDKFeature.CustomEvent, analyticsData, fragment.screenName)
        val activity = fragment.activity
        // When the fragment is detached, only the analytics event is sent and no navigation
        // happens.
        activity?.onBackPressed()
    }
}
