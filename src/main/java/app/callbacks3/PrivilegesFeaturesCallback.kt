/*
 * Combines dialog callbacks with an error handler for the privileges fragment. Cancel and confirm
 * both press back when an activity is attached. A failed tier benefits fetch hides the progress
 * bar, reports an analytics failure event and moves on to registration instead of showing an
 * error.
 */
package app.callbacks3

import android.view.View
import overlay.CancelCallback
import overlay.ConfirmCallback
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.mobile.fragments.PrivilegesFeaturesFragment
import rx.functions.Action1

/**
 * Back navigation listener and tier benefits fetch failure handler for PrivilegesFeaturesFragment.
 */
class PrivilegesFeaturesCallback(
    private val fragment: PrivilegesFeaturesFragment
) : CancelCallback, ConfirmCallback, Action1<Throwable> {
    override fun onCancel() {
        if (fragment.activity != null) {
            fragment.activity!!.onBackPressed()
        }
    }

    /**
     * The Throwable is never inspected, so every kind of failure takes this same path.
     */
    override fun call(args: Throwable) {
        fragment.setProgressVisibilityOnUi(fragment, View.GONE)
        val errorEventParams = mapOf<String, Any?>("eventName" to "tryFetchTierBenefitsFailure")
        BlimAnalytics.fireEvent(SDKFeature.CustomEvent, errorEventParams, fragment.screenName)
        fragment.proceedToRegistration()
    }

    /**
     * The dialog's only button acts as back.
     */
    override fun onConfirm(value: Any?) = onCancel()
}
