/*
 * Connects SkuSelectionFragment events to SubscriptionGate. A chosen SKU starts the purchase flow,
 * and closing the screen reports a user-cancelled failure.
 */
package app.iab.purchase

import android.content.Context
import com.braveno.R
import com.braveno.common.iab.SkuSelectionFragment
import com.braveno.common.iab.SubscriptionGate

class SkuChoiceCallback(
    private val userId: String,
    private val context: Context,
    private val flag: Boolean
) : SkuSelectionFragment.SkuSelectionListener {

    override fun onSkuSelected(skuId: String?) {
        // A null skuId does nothing, and no result is reported.
        skuId?.let { sku ->
            SubscriptionGate.firstSubscriptionId = sku
            SubscriptionGate.findSkuDetails(sku)
            SubscriptionGate.launchPurchaseFlow(sku, userId, context, flag)
        }
    }

    override fun onClose() {
        // The second argument is false here, while every other failure in these listeners passes
        // true.
        SubscriptionGate.notifyResult(
            false,
            false,
            R.string.msg_error_google_mobile_register_select_sku_user_abort_cancel_press,
            false,
            context
        )
    }
}
