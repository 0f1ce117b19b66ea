/*
 * Click handler for the premium purchase button. When payment is allowed it starts the fragment's
 * registration flow; otherwise it shows the payment-not-allowed error. Unpaid users on any screen
 * other than an InitActivity first get SubscriptionGate.isUnpaid set. Any exception hides the
 * progress indicator and shows the retrieve-privileges error.
 */
package app.callbacks3

import android.content.Context
import android.util.Log
import android.view.View
import com.braveno.blimcore.data.managers.DataManager
import com.braveno.blimcore.utils.PrivilegesUtils
import com.braveno.common.iab.SubscriptionGate
import com.braveno.mobile.activities.InitActivity
import com.braveno.mobile.fragments.PrivilegesFeaturesFragment
import rx.functions.Action1
import com.braveno.tv.activities.InitActivity as TVInitActivity

class PurchaseFlowAction<T>(private val fragment: PrivilegesFeaturesFragment) : Action1<T> {
    override fun call(vo: T) {
        // Clicks that arrive after the fragment is detached are ignored.
        if (fragment.isAdded) {
            try {
                val context: Context = fragment.context ?: return
                if (DataManager.getInstance().isAllowPayment(context)) {
                    // Matching uses simple class names only, so any activity class whose simple
                    // name equals either InitActivity's passes, whatever its package. A paid user
                    // also starts the flow unchanged.
                    if (
                        fragment.requireActivity()::class.simpleName == InitActivity::class.simpleName ||
                        fragment.requireActivity()::class.simpleName == TVInitActivity::class.simpleName ||
                        !PrivilegesUtils.isUnpaidUser(fragment.context)
                    ) {
                        fragment.showRegistrationFlow(false)
                    } else {
                        // unpaid users outside the init screens are flagged before the flow starts
                        SubscriptionGate.isUnpaid = true
                        fragment.showRegistrationFlow(false)
                    }
                } else {
                    fragment.showPaymentNotAllowedError()
                }
            } catch (err: Exception) {
                // Any exception from the checks or from starting the flow lands here. The UI is
                // reset so the spinner does not stay visible.
                Log.e(fragment.logTag, "Error launching purchase flow. Another async operation in progress.")
                fragment.setProgressVisibilityOnUi(fragment, View.GONE)
                fragment.showRetrievePrivilegesError()
            }
        }
    }
}
