package app.callbacks3

import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.data.models.profile.Personalization
import com.braveno.mobile.fragments.ProfilePersonalizationFragment
import api.actions.PersonalizationFetchAction
import rx.internal.operators.EmptyObservableHolder

/**
 * Runs after a personalization page is saved. It logs success, then either ends the flow or
 * fetches the next page.
 */
class PersonalizationRetryFunc(val personalizationFragment: ProfilePersonalizationFragment) :
    sc.f_2<Personalization, oc.c_2<*>> {

    override fun call(personalization: Personalization?): oc.c_2<*> {
        BlimAnalytics.fireEvent(
            SDKFeature.CustomEvent,
            mapOf(
                "eventName" to "setPersonalizationSuccess",
                "page" to personalizationFragment.currentPage.toString(),
                "amountOfSelectedAssets" to personalizationFragment.selectedIds.size.toString(),
                "amountOfUnselectedAssets" to personalizationFragment.unselectedIds.size.toString()
            ), personalizationFragment.screenName
        )

        // On the last page the returned empty observable completes without emitting, so no further
        // page is requested.
        return if (personalizationFragment.currentPage == personalizationFragment.maxPages) {
            // if the last page is reached we continue the flow like user skipped the personalization step
            personalizationFragment.showEmptyState()
            EmptyObservableHolder.instance<Any>()
        } else {
            // The page is incremented before logging and fetching, so both use the new page. For
            // example, finishing page 2 of 3 requests page 3.
            ++personalizationFragment.currentPage
            BlimAnalytics.fireEvent(
                SDKFeature.CustomEvent, mapOf(
                    "eventName" to "tryGetPersonalization",
                    "page" to personalizationFragment.currentPage.toString()
                ), personalizationFragment.screenName
            )

            oc.c_2.s<Any>(
                tc.f_2(
                    PersonalizationFetchAction(
                        personalizationFragment.currentPage.toString()
                    ), tc.e0_2.b_2.a
                )
            )
                .p(cd.a_2.c())
                .i(rc.a_2.a())
        }
    }
}
