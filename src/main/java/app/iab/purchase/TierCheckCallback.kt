/*
 * Receives the result of a user refresh and reports through ResultCallback whether the user's tier
 * has changed. An invalid-session error resets the user and restarts instead of reporting a
 * result.
 */
package app.iab.purchase

import android.content.Context
import android.util.Log
import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.utils.PrivilegesUtils
import com.braveno.common.iab.SubscriptionGate

class TierCheckCallback(
    private val context: Context,
    private val gateCallback: SubscriptionGate.ResultCallback,
    private val expectedTier: String
) : UserManager.UserCallback {

    override fun onSuccess(s: String?) {
        // Reports true when the tier differs from expectedTier. For example, expectedTier "avod"
        // with a current tier of "svod" gives true, and "avod" with "avod" gives false.
        gateCallback.onResult(PrivilegesUtils.getUserTier(context) != expectedTier)
    }

    override fun onFailure(e1: BlimError?) {
        Log.e("SubscriptionGate", e1?.message ?: "Null error")
        // This match depends on the exact error message text. When it matches, resetUserAndRestart
        // runs and gateCallback is never called; any other error, including null, reports false.
        if (e1 != null && e1.message?.contains("You are using an invalid session.") == true) {
            SubscriptionGate.resetUserAndRestart(context)
        } else {
            gateCallback.onResult(false)
        }
    }
}
