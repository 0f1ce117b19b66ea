/*
 * Rx click action for the skip text that logs a skip event and then shows the empty state, ending
 * personalization like the failure and last-page paths.
 */
package app.callbacks3

import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.mobile.fragments.ProfilePersonalizationFragment

class PersonalizationSkipAction(val personalizationFragment: ProfilePersonalizationFragment) : rx.functions.Action1<Void> {
    override fun call(t: Void?) {

        // Read at click time, so the event records whatever label is shown then.
        var text = personalizationFragment.textViewSkip.text.toString()

        // Same page and count fields as the other personalization events, plus the label text.
        BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf(
            "eventName" to "skipPersonalization",
            "page" to personalizationFragment.currentPage.toString(),
            "amountOfSelectedAssets" to personalizationFragment.selectedIds.size.toString(),
            "amountOfUnselectedAssets" to personalizationFragment.unselectedIds.size.toString(),
            "text" to text
        ), personalizationFragment.screenName)

        personalizationFragment.showEmptyState()
    }
}
