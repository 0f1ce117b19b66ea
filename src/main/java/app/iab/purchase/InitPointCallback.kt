/*
 * Receives the result of a UserManager request made with a purchase token. On success it continues
 * by registering the subscription through SubscriptionGate, passing on the same token and
 * callback. On failure it tracks the error and reports a failed result.
 */
package app.iab.purchase

import android.content.Context
import android.util.Log
import com.braveno.R
import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.common.iab.SubscriptionGate
import tracking.ErrorTracker

class InitPointCallback(
    private val token: String,
    private val context: Context,
    private val gateCallback: SubscriptionGate.RegistrationCallback
) : UserManager.UserCallback {

    /**
     * The response string is only logged; the token carried by this object is what goes to
     * registerSubscription.
     */
    override fun onSuccess(s: String?) {
        Log.d("SubscriptionGate", "InitPoint Success: $s")
        SubscriptionGate.registerSubscription(token, context, gateCallback)
    }

    /**
     * On this path gateCallback is not called; the failure is reported only through notifyResult.
     */
    override fun onFailure(e: BlimError?) {
        Log.e("SubscriptionGate", "InitPoint Failure: $e")
        ErrorTracker.trackError("7_1_F", token)
        SubscriptionGate.notifyResult(
            false,
            true,
            R.string.msg_error_google_mobile_register_token_init_point,
            false,
            context
        )
    }
}
