/*
 * Sends in-app purchase analytics as custom events through the shared instance; logStep tags each
 * event iabStep and includes the step.
 */
package tracking

import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.SDKFeature

/**
 * Reports the steps and outcomes of the in-app purchase flow to analytics.
 */
class IabTracker {

    companion object {
        @JvmField
        val instance = IabTracker()
    }

    fun logStep(step: String, screenName: String?) {
        BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf("eventName" to "iabStep", "step" to step), screenName)
    }

    fun logEvent(eventName: String, screenName: String?, key: String?, value: String?) {
        val map = HashMap<String, Any?>()
        map["eventName"] = eventName
        // A null or empty key sends the event with its name alone; under a valid key, a null value
        // is still sent.
        if (!key.isNullOrEmpty()) {
            map[key] = value
        }
        BlimAnalytics.fireEvent(SDKFeature.CustomEvent, map, screenName)
    }
}
