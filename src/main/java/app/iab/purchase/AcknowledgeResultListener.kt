/*
 * Handles the Play Billing reply to a purchase acknowledgement. On success it clears the
 * "google_ack_pending" flag in "blimPrefs", sends an analytics event and reports success through
 * SubscriptionGate.notifyResult. On any other response code it records an error and reports a
 * failure.
 */
package app.iab.purchase

import android.content.Context
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import com.braveno.R
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.data.managers.UserManager
import com.braveno.common.iab.SubscriptionGate
import com.braveno.common.utils.LocalPrefManager
import tracking.ErrorTracker

class AcknowledgeResultListener(
    private val context: Context,
    private val sourceTag: String
) : AcknowledgePurchaseResponseListener {
    /**
     * sourceTag is passed on as-is to both the analytics event and the error tracker.
     */
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        Log.d("SubscriptionGate", "acknowledgePurchase: ${billingResult.responseCode} ${billingResult.debugMessage}")
        // A response code of 0 is BillingResponseCode.OK in the Play Billing library.
        if (billingResult.responseCode == 0) {
            // Clearing the flag stops PurchaseQueryListener from starting another acknowledgement
            // on the next purchase query.
            LocalPrefManager.remove("google_ack_pending", "blimPrefs")

            // A null isUnpaid counts as "not unpaid", so it takes the registration branch just
            // like false does; only true is sent as an avod-to-svod tier upgrade.
            if (SubscriptionGate.isUnpaid != true) {
                val userManager = UserManager()
                val user = userManager.getUser(context)
                SubscriptionGate.trackEvent(SDKFeature.AccountCreation, mapOf("eventName" to "registerSuccess", "user" to user), sourceTag)
            } else {
                SubscriptionGate.trackEvent(SDKFeature.CustomEvent, mapOf("eventName" to "upgradeTierSuccess", "originalTier" to "avod", "targetTier" to "svod"), sourceTag)
            }
            SubscriptionGate.notifyResult(true, true, null, null, context)
        } else {
            // Failures are tracked under "9_ACK" with the sourceTag.
            ErrorTracker.trackError("9_ACK", sourceTag)
            SubscriptionGate.notifyResult(false, true, R.string.msg_error_google_mobile_register_acknowledge_purchase_not_ok, false, context)
        }
    }
}
