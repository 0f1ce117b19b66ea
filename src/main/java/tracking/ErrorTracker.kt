package tracking

import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.SDKFeature

/**
 * Reports a failed step of the in-app purchase flow, with the id it concerns, to analytics.
 */
object ErrorTracker {
    @JvmStatic
    fun trackError(step: String, id: String?) {
        BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf("eventName" to "iabError", "step" to step, "id" to id), "In App Purchase")
    }
}
