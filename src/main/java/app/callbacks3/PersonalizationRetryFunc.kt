/*
 * Continues the personalization flow after a save succeeds. It logs a success event, then either
 * ends the flow at the last page or moves the page counter forward and returns an observable that
 * fetches that page. Since this is a Func1 returning an observable, its result becomes the next
 * stage of the caller's stream. The empty observable completes without emitting, so nothing
 * further flows after the last page.
 */
package app.callbacks3

import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.data.models.profile.Personalization
import com.braveno.mobile.fragments.ProfilePersonalizationFragment
import api.actions.PersonalizationFetchAction
import rx.internal.operators.EmptyObservableHolder

class PersonalizationRetryFunc(val personalizationFragment: ProfilePersonalizationFragment) :
    rx.functions.Func1<Personalization, rx.Observable<Personalization>> {

    override fun call(personalization: Personalization?): rx.Observable<Personalization> {
        // Logged before the counter changes, so "page" is the page that was just saved.
        BlimAnalytics.fireEvent(
            SDKFeature.CustomEvent,
            mapOf(
                "eventName" to "setPersonalizationSuccess",
                "page" to personalizationFragment.currentPage.toString(),
                "amountOfSelectedAssets" to personalizationFragment.selectedIds.size.toString(),
                "amountOfUnselectedAssets" to personalizationFragment.unselectedIds.size.toString()
            ), personalizationFragment.screenName
        )

        // Uses exact equality: with MAX_PAGES of 3 and currentPage 2, the counter becomes 3 and
        // page 3 is fetched, and the next success then ends the flow.
        return if (personalizationFragment.currentPage == personalizationFragment.MAX_PAGES) {
            // if the last page is reached we continue the flow like user skipped the personalization step
            personalizationFragment.showEmptyState()
            EmptyObservableHolder.instance<Personalization>()
        } else {
            // Moved forward before the event and the fetch, so both use the new number, and the
            // fragment's counter stays moved even if the fetch fails.
            ++personalizationFragment.currentPage
            BlimAnalytics.fireEvent(
                SDKFeature.CustomEvent, mapOf(
                    "eventName" to "tryGetPersonalization",
                    "page" to personalizationFragment.currentPage.toString()
                ), personalizationFragment.screenName
            )

            // The fetch runs on the io scheduler with buffered backpressure, and its results
            // arrive on the main thread.
            rx.Observable.unsafeCreate<Personalization>(
                rx.internal.operators.OnSubscribeLift(
                    PersonalizationFetchAction(
                        personalizationFragment.currentPage.toString()
                    ), rx.internal.operators.OperatorOnBackpressureBuffer.instance()
                )
            )
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        }
    }
}
