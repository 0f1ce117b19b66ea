/*
 * Error handler for saving personalization. It logs a failure event with the current page and the
 * sizes of the selected and unselected id collections at the time of the error, sent as strings.
 * Then it shows the empty state.
 */
package app.callbacks3

import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.mobile.fragments.ProfilePersonalizationFragment

class PersonalizationFailHandler(val personalizationFragment: ProfilePersonalizationFragment) :
    rx.functions.Action1<Throwable> {
    override fun call(throwable: Throwable?) {
        // The screen name is passed apart from the event map.
        BlimAnalytics.fireEvent(
            SDKFeature.CustomEvent, mapOf(
                "eventName" to "setPersonalizationFail",
                "page" to personalizationFragment.currentPage.toString(),
                "amountOfSelectedAssets" to personalizationFragment.selectedIds.size.toString(),
                "amountOfUnselectedAssets" to personalizationFragment.unselectedIds.size.toString()
            ), personalizationFragment.screenName
        )

        // in case of an error, we continue the flow like user skipped the personalization step
        personalizationFragment.showEmptyState()
    }
}
