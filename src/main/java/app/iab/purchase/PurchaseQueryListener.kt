/*
 * Decides what to do with the purchases Play returns for the user. With no purchases it either
 * confirms an already-paid user or loads subscription SKUs: no SKUs is an error, one SKU goes
 * straight to the purchase flow, and several open a SkuSelectionFragment. With purchases it either
 * finishes at once or resumes where registration stopped. The "blimPrefs" flags "BE_reg_pending"
 * and "google_ack_pending" record whether backend registration or Google acknowledgement is still
 * outstanding. Their order matters: registration first, then acknowledgement.
 */
package app.iab.purchase

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.Purchase
import com.braveno.Blim
import com.braveno.R
import com.braveno.blimcore.utils.PrivilegesUtils
import com.braveno.common.iab.SkuSelectionFragment
import com.braveno.common.iab.SubscriptionGate
import com.braveno.common.utils.LocalPrefManager
import tracking.ErrorTracker

/**
 * registrationId identifies the user in both error tracking and the purchase calls. showSkuChoice
 * is passed unchanged to launchPurchaseFlow and SkuChoiceCallback.
 */
class PurchaseQueryListener(
    private val allowRetry: Boolean,
    private val context: Context,
    private val registrationId: String,
    private val showSkuChoice: Boolean
) : SubscriptionGate.SkuListCallback {

    override fun onPurchasesRetrieved(purchases: ArrayList<Purchase>) {
        if (purchases.isEmpty()) {
            // An empty list counts as success only when retries are off and the user already has
            // paid privileges. Otherwise the user is offered a purchase.
            if (allowRetry.not() && PrivilegesUtils.isPaidUser(context)) {
                SubscriptionGate.notifyResult(true, true, null, null, context)
            } else {
                // Saves a tracking marker showing that Google returned no purchase token before
                // the SKU lookup.
                LocalPrefManager.saveString(
                    "IabTracking", "IabPurchaseTokNotRcvdFrmGgle 5.0",
                    "blimPrefs"
                )

                val skus = SubscriptionGate.getSubscriptionSkuDetails()

                // Example: two SKUs skip both the 0 and 1 branches and open the selection screen.
                when (skus.size) {
                    0 -> {
                        ErrorTracker.trackError(
                            "5_F",
                            registrationId
                        )
                        SubscriptionGate.notifyResult(
                            false,
                            true,
                            R.string.msg_error_google_mobile_register_retrieve_skus,
                            false,
                            context
                        )
                    }

                    1 -> {
                        // The single SKU is stored as firstSubscriptionId and its details are
                        // looked up before the purchase flow starts, the same order
                        // SkuChoiceCallback uses.
                        skus.firstOrNull()?.sku?.let { sku ->
                            SubscriptionGate.firstSubscriptionId = sku
                            SubscriptionGate.findSkuDetails(sku)
                            SubscriptionGate.launchPurchaseFlow(
                                sku,
                                registrationId,
                                context,
                                showSkuChoice
                            )
                        }
                    }

                    else -> {
                        val selectionListener =
                            SkuChoiceCallback(registrationId, context, showSkuChoice)
                        val detailList = ArrayList<SubscriptionGate.SubscriptionDetails>()
                        // mapNotNullTo drops null SKU entries, so detailList can be shorter than
                        // skus.
                        skus.mapNotNullTo(detailList) { skuDetail ->
                            skuDetail?.let {
                                SubscriptionGate.SubscriptionDetails(
                                    skuDetail.sku,
                                    skuDetail.type,
                                    skuDetail.price,
                                    skuDetail.priceAmountMicros,
                                    skuDetail.priceCurrencyCode,
                                    skuDetail.subscriptionPeriod,
                                    skuDetail.title,
                                    skuDetail.description,
                                    skuDetail.freeTrialPeriod,
                                    skuDetail.introductoryPriceAmountMicros,
                                    skuDetail.introductoryPricePeriod,
                                    skuDetail.introductoryPrice,
                                    skuDetail.introductoryPriceCycles,
                                    skuDetail.iconUrl,
                                    skuDetail.originalJson,
                                    skuDetail.originalPrice,
                                    skuDetail.originalPriceAmountMicros
                                )
                            }
                        }

                        // skuIds is shared on the SkuSelectionFragment class, so it is cleared
                        // first to drop ids left over from an earlier query.
                        SkuSelectionFragment.skuIds.clear()

                        val selectionFragment = SkuSelectionFragment()
                        val bundle = Bundle()

                        detailList.forEach { details ->
                            details?.sku?.let { sku ->
                                SkuSelectionFragment.skuIds.add(sku)
                                // Each SKU's details go in under the key "<sku>_details"; for
                                // example, SKU "monthly" is stored as "monthly_details" and its id
                                // is added to skuIds.
                                bundle.putSerializable("${sku}_details", details)
                            }
                        }

                        selectionFragment.arguments = bundle

                        // The listener handles choosing a SKU or closing the screen. The lifecycle
                        // handle reports back-press and destruction of the view.
                        selectionFragment.listener = selectionListener

                        val listener = SkuSelectionViewListener(selectionFragment, context)
                        selectionFragment.lifecycleHandle = listener
                        // The cast needs the context to be a FragmentActivity; any other context
                        // throws ClassCastException here.
                        val manager = (context as FragmentActivity).supportFragmentManager
                        val transaction = manager.beginTransaction()
                        transaction.add(
                            R.id.layout_fragment_container,
                            selectionFragment,
                            "SkuSelectionFragment"
                        )
                        // Putting the fragment on the back stack lets a back press remove it.
                        transaction.addToBackStack("SkuSelectionFragment")
                        transaction.commit()
                    }
                }
            }
        } else {
            // This check calls isPaidUser without a context, unlike the empty-list branch.
            if (PrivilegesUtils.isPaidUser()) { // If we are subscribed
                // Check whether the BE registration is still pending
                if (Blim.instance.getSharedPreferences(
                        "blimPrefs",
                        Context.MODE_PRIVATE
                    ) == null
                    || Blim.instance.getSharedPreferences(
                        "blimPrefs",
                        Context.MODE_PRIVATE
                    )?.getBoolean("BE_reg_pending", false) == false
                ) {
                    // Acknowledgement is retried only when "google_ack_pending" was left true by
                    // an earlier successful backend registration.
                    val acknowledge = Blim.instance.getSharedPreferences(
                        "blimPrefs",
                        Context.MODE_PRIVATE
                    ) != null
                            && Blim.instance.getSharedPreferences(
                        "blimPrefs",
                        Context.MODE_PRIVATE
                    )?.getBoolean(
                        "google_ack_pending", false
                    ) == true
                    if (acknowledge) {
                        SubscriptionGate.acknowledgeSubscription(registrationId, context)
                    } else {
                        SubscriptionGate.notifyResult(true, true, null, null, context)
                    }

                    // Returning here skips backend registration, because it has already finished
                    // for this paid user.
                    return
                }
            }

            // Reached when the user is not paid, or when "BE_reg_pending" is still true.
            SubscriptionGate.registerPendingPurchase(
                registrationId, context,
                object : SubscriptionGate.RegistrationCallback {
                    override fun onFailure(reactivated: Boolean) {
                        // The error code shows whether the failure was an "already in use"
                        // reactivation case ("4_1_F_A") or not ("4_1_F_B").
                        if (reactivated) {
                            ErrorTracker.trackError(
                                "4_1_F_A",
                                registrationId
                            )
                        } else {
                            ErrorTracker.trackError(
                                "4_1_F_B",
                                registrationId
                            )
                        }
                        SubscriptionGate.notifyResult(
                            false,
                            true,
                            R.string.msg_error_google_mobile_register_existing_token_be_reg,
                            reactivated,
                            context
                        )
                    }

                    override fun onSuccess() {
                        // The acknowledgement flag is set before acknowledging and the
                        // registration flag is cleared. If acknowledgement does not finish, the
                        // next query sees a paid user with only "google_ack_pending" set and
                        // retries just the acknowledgement. AcknowledgeResultListener clears that
                        // flag on success.
                        LocalPrefManager.saveBoolean("google_ack_pending", true, "blimPrefs")
                        LocalPrefManager.remove("BE_reg_pending", "blimPrefs")
                        SubscriptionGate.acknowledgeSubscription(registrationId, context)
                    }
                })
        }
    }
}
