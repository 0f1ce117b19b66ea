/*
 * Handles the outcome of a user registration call. On success it starts the subscription billing
 * flow, passing whether the user is unpaid and a screen label, and routes each gate outcome back
 * to the privileges fragment. Gate success and not-paid both hide the progress indicator and open
 * the init activity. A gate error hides it and shows either the delayed payment-in-use alert or a
 * toast built with the error code. A registration failure logs and toasts only while the fragment
 * is added, but always hides the indicator.
 */
package app.callbacks3

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import com.braveno.R
import com.braveno.blimcore.analytics.TextFormatter
import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.utils.PrivilegesUtils
import com.braveno.common.iab.SubscriptionGate
import com.braveno.mobile.fragments.PrivilegesFeaturesFragment

class RegistrationCallback2(
    private val fragment: PrivilegesFeaturesFragment,
    private val context: Context
) : UserManager.UserCallback {

    override fun onSuccess(userObject: String?) {
        Log.d(
            fragment.logTag,
            "InitPoint Success: $userObject"
        )
        SubscriptionGate
            .startBillingFlow(PrivilegesUtils.isUnpaidUser(context), "Register Screen", context, object : SubscriptionGate.GateCallback{
                override fun onSuccess2() {
                    PrivilegesFeaturesFragment.setProgressVisibilityOnUi(
                        fragment,
                        View.GONE
                    )
                    PrivilegesFeaturesFragment.openInitActivity(fragment)
                }

                override fun onError(
                    error: Int,
                    alreadyInUse: Boolean
                ) {
                    PrivilegesFeaturesFragment.setProgressVisibilityOnUi(
                        fragment,
                        View.GONE
                    )
                    if (alreadyInUse) {
                        // The alert is posted to the main looper to run 500 ms later. This puts it
                        // on the main thread whichever thread delivered onError.
                        Handler(Looper.getMainLooper()).postDelayed({PaymentInUseAlert(fragment).run()}, 500)
                    } else {
                        // The numeric error code and the message resource go to TextFormatter,
                        // which builds the toast text.
                        fragment.showToast(
                            TextFormatter.addAppVersionAndSubCode(
                                R.string.msg_error_google_mobile_register,
                                error,
                                context
                            )
                        )
                    }
                }

                override fun onNotPaid() {
                    PrivilegesFeaturesFragment.setProgressVisibilityOnUi(
                        fragment,
                        View.GONE
                    )
                    PrivilegesFeaturesFragment.openInitActivity(fragment)
                }
            }
        )
    }

    override fun onFailure(error: BlimError) {
        if (fragment.isAdded) {
            Log.e(fragment.logTag,"InitPoint Failure: $error")
            fragment.showToast(
                TextFormatter.addAppVersion(
                    R.string.msg_error_register_init_mobile,
                    context
                )
            )
        }
        // This sits outside the isAdded check, so the spinner is hidden even when the fragment is
        // detached.
        PrivilegesFeaturesFragment.setProgressVisibilityOnUi(
            fragment,
            View.GONE
        )
    }
}
