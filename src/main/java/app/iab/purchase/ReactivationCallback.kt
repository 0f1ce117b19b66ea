/*
 * Receives the result of a UserManager request during subscription reactivation and turns it into
 * a call on the RegistrationCallback. A successful request still fails unless PrivilegesUtils then
 * reports a paid user. A failed request shows an error message and passes on whether the error was
 * an "already in use" case.
 */
package app.iab.purchase

import android.content.Context
import com.braveno.R
import com.braveno.blimcore.analytics.TextFormatter
import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.utils.PrivilegesUtils
import com.braveno.common.iab.SubscriptionGate
import org.json.JSONException
import tracking.ErrorTracker

class ReactivationCallback(
    private val userId: String,
    private val context: Context,
    private val gateCallback: SubscriptionGate.RegistrationCallback
) : UserManager.UserCallback {

    override fun onSuccess(s: String?) {
        try {
            // Not paid after a successful request means reactivation did not grant privileges. The
            // user sees a message with the app version appended, and the failure is reported with
            // reactivated = false.
            if (PrivilegesUtils.isPaidUser(context).not()) {
                ErrorTracker.trackError("8_S", userId)
                SubscriptionGate.showMessage(
                    TextFormatter.addAppVersion(
                        R.string.google_reactivation_susbcription_error, context
                    ),
                    context
                )
                gateCallback.onFailure(false)
            } else {
                gateCallback.onSuccess()
            }
        } catch (e: JSONException) {
            ErrorTracker.trackError("8_EX", userId)
            e.printStackTrace()
        }
    }

    override fun onFailure(e: BlimError?) {
        ErrorTracker.trackError("8_F", userId)
        val errorMessage = context.getString(R.string.google_reactivation_user_error)
        SubscriptionGate.showMessage(errorMessage, context)
        // The reactivated flag comes from isAlreadyInUseError, which PurchaseQueryListener uses to
        // pick its error code.
        gateCallback.onFailure(SubscriptionGate.isAlreadyInUseError(e))
    }
}
