/*
 * Drives a subscription purchase with Google Play Billing, from the account check through backend
 * registration to acknowledgement, and keeps all of its state in one process-wide object. An entry
 * point (retrieveAccountAndStart or startBillingFlow) stores the GateCallback and then calls
 * initBillingClient to connect. BillingSetupListener then queries SKU details, and
 * SkuDetailsListener reloads owned purchases and the backend's packages before handing the
 * purchases to a SkuListCallback. A finished checkout reaches PurchaseUpdateListener, which
 * registers purchases[0] with the backend and then acknowledges it with Play. Most outcomes end in
 * notifyResult, which reports to the callback and may call reset() so the next flow starts fresh,
 * while preference flags record a purchase still awaiting registration or acknowledgement.
 */
package com.braveno.common.iab

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.braveno.Blim
import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.analytics.TextFormatter
import com.braveno.blimcore.data.managers.DataManager
import com.braveno.blimcore.data.managers.SubscriptionsManager
import com.braveno.blimcore.data.managers.TrackingManager
import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.subscription.Subscription
import com.braveno.blimcore.utils.PrivilegesUtils
import com.braveno.common.activities.InitActivity
import com.braveno.common.utils.LocalPrefManager
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import app.iab.purchase.AcknowledgeResultListener
import app.iab.purchase.InitPointCallback
import app.iab.purchase.ProgressHideRunnable
import app.iab.purchase.ProgressShowRunnable
import app.iab.purchase.PurchaseQueryListener
import app.iab.purchase.ReactivationCallback
import tracking.IabTracker

/**
 * Every field is shared, so two flows running at once overwrite each other's callback, client and
 * lists.
 */
object SubscriptionGate {
    /**
     * Exposes the object to Java callers as a static field.
     */
    @JvmField val instance = this
    /**
     * Receiver of the final result. Each entry point replaces it and reset() clears it, so a
     * notifyResult after a reset reaches no one.
     */
    var callback: GateCallback? = null
    /**
     * Null means no flow is active, and registerPendingPurchase then does nothing. true routes
     * registration through the init-point request, and false registers directly.
     */
    var initPointPending: Boolean? = null

    /**
     * Built once per flow by initBillingClient and dropped by reset(). While it is null,
     * reconnects, purchase launches and acknowledgement are all skipped.
     */
    var billingClient: BillingClient? = null
    /**
     * These listeners are created only when null. They keep the screen name, context and callback
     * of the first initBillingClient call until reset() clears them.
     */
    var purchaseListener: PurchasesUpdatedListener? = null
    var billingClientStateListener: BillingClientStateListener? = null
    var skuDetailsListener: SkuDetailsResponseListener? = null

    /**
     * Product IDs sent in the SKU details query. Only these can end up in skuDetailsList, and so
     * only these can be found by findSkuDetails and bought through launchPurchaseFlow.
     */
    val subscriptionSkus = listOf(
        "blim_google_play", "blim_google_play2", "blim_google_play3",
        "blim_google_play4", "blim_google_play5", "blim_google_play6",
        "blim_google_play7", "blim_google_play8"
    )
    /**
     * Owned purchases in the PURCHASED state. Registration and acknowledgement use only element 0;
     * extra entries are just logged.
     */
    val purchases = ArrayList<Purchase>()
    /**
     * Details from the last successful SKU query, replaced as a whole on each OK response.
     */
    val skuDetailsList = ArrayList<SkuDetails>()
    /**
     * Packages offered by the backend. The list is filled only when it is empty, so it is fetched
     * once per flow, and it holds one fallback entry if that fetch fails or returns nothing.
     */
    val subscriptions = ArrayList<Subscription>()

    /**
     * Price of the first monthly package. reset() leaves both price fields untouched, so the first
     * value found is kept for the life of the process.
     */
    var priceLabel: String? = null
    var priceCurrencyCode: String? = null

    var firstSubscriptionId: String? = null

    /**
     * Evaluated once, when the object is first initialised, and not reassigned in this file.
     * acknowledgeSubscription uses it to choose between the registration and upgrade tracking
     * events.
     */
    var isUnpaid: Boolean? = PrivilegesUtils.isUnpaidUser()

    /**
     * The toast is posted to the main looper so this can be called from billing or network
     * callback threads. Nothing is shown unless in-app billing is allowed for this context.
     */
    fun showMessage(message:String?, context: Context?) {
        if (DataManager.getInstance().isAllowIab(context)) {
            val handler = Handler(Looper.getMainLooper())
            handler.post(ToastRunnable(context, message))
        }
    }

    /**
     * Entry point that checks the account first. AccountInfoCallback then decides whether billing
     * starts or the flow ends at once with success.
     */
    fun retrieveAccountAndStart(showSkuChoice: Boolean, screenName: String, context: Context, callback: GateCallback) {
        SubscriptionGate.callback = callback
        initPointPending = showSkuChoice


        UserManager().retrieveAccountInfo(
            AccountInfoCallback(
                screenName,
                context,
                showSkuChoice,
                callback
            )
        )
    }

    /**
     * Entry point that skips the account check and connects to billing directly. isTV also sets
     * the init-point choice for registration, while the listeners get false, so the SKU listener
     * does not reset after a successful query.
     */
    fun startBillingFlow(isTV: Boolean, screenName: String, context: Context, callback: GateCallback) {
        SubscriptionGate.callback = callback
        initPointPending = isTV

        initBillingClient(
            screenName,
            context,
            false,
            PurchaseQueryListener(
                true,
                context,
                screenName,
                isTV
            )
        )
    }

    /**
     * Lazily creates the listeners and the client, then starts connecting if the client is not
     * ready; the reply continues in BillingSetupListener.onBillingSetupFinished. The isTV argument
     * reaches both listeners as resetOnFinish. Because existing listeners are reused, a second
     * call before reset() ignores its new arguments.
     */
    fun initBillingClient(screenName: String, context: Context, isTV: Boolean, skuListCallback: SkuListCallback?) {
        if (purchaseListener == null) {
            purchaseListener = PurchaseUpdateListener(context, screenName)
        }

        if (skuDetailsListener == null) {
            skuDetailsListener = SkuDetailsListener(
                screenName,
                context,
                skuListCallback,
                isTV
            )
        }

        if (billingClientStateListener == null) {
            billingClientStateListener = BillingSetupListener(screenName, skuListCallback, context, isTV)
        }

        // The billing library refuses to build a client unless pending purchases are enabled. The
        // purchase listener set here receives every checkout result.
        if (billingClient == null && purchaseListener != null) {
            billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(purchaseListener!!).build()
        }

        // A ready client is left alone, so calling this again mid-flow does not repeat the SKU
        // query.
        if (billingClient != null && !billingClient!!.isReady) {
            android.util.Log.d("SubscriptionGate", "BillingClient: Start connection...")
            val listener = billingClientStateListener
            if (listener != null) {
                billingClient!!.startConnection(listener)
            }
        }
    }

    /**
     * Returns the gate to idle. The connection is ended only when the client is ready, but the
     * references are dropped either way, so the next initBillingClient builds a new client and new
     * listeners.
     */
    fun reset() {
        callback = null
        purchases.clear()
        skuDetailsList.clear()
        subscriptions.clear()
        firstSubscriptionId = null
        initPointPending = null

        if (billingClient != null) {
            if (billingClient!!.isReady) {
                billingClient!!.endConnection()
            }
        }

        // Clearing the state listener also stops BillingSetupListener from reconnecting after a
        // disconnect.
        billingClient = null
        purchaseListener = null
        billingClientStateListener = null
        skuDetailsListener = null
    }

    /**
     * Checks that a registrable purchase exists, then registers it through the init-point request
     * or directly, as initPointPending chooses.
     */
    fun registerPendingPurchase(screenName: String, context: Context, callback: RegistrationCallback) {
        // Fails when there is no purchase, when its token is blank, or when it is already
        // acknowledged for a user who is not unpaid; && binds before ||. An acknowledged purchase
        // of an unpaid user is still registered.
        if (purchases.isEmpty() || purchases[0].purchaseToken.isNullOrEmpty() ||
            purchases[0].isAcknowledged && !PrivilegesUtils.isUnpaidUser(context)
        ) {

            IabTracker.instance.logStep("7_NEA", screenName)

            // Ends the flow with an error and a reset, with retry false.
            notifyResult(false, true,
                R.string.msg_error_google_mobile_register_token_empty,
            false, context)
            return
        }

        // With no flow active (null), nothing is registered and the callback is never called.
        initPointPending?.let {
            if (it) {
                UserManager().getInitPoint(InitPointCallback(screenName, context, callback))
            } else {
                registerSubscription(screenName, context, callback)
            }
        }
    }

    /**
     * Sends the token and first product ID of purchases[0] to the backend. The reply goes through
     * TokenRegistrationCallback to the given callback.
     */
    fun registerSubscription(screenName: String, context: Context, callback: RegistrationCallback) {
        val dataManager = DataManager.getInstance()
        // Without a logged-in user this returns without calling the callback.
        if (dataManager == null || dataManager.user == null) {
            return
        }

        // Same test as registerPendingPurchase, but here a failure is only logged and the callback
        // is not called.
        if (purchases.isEmpty() || purchases[0].purchaseToken.isNullOrEmpty() ||
            purchases[0].isAcknowledged && !PrivilegesUtils.isUnpaidUser(context)
        ) {

            IabTracker.instance.logStep("7_2_NEA", screenName)

            return
        }

        if (purchases.size > 1) {
            IabTracker.instance.logStep("7_2_SIZ", screenName)
        }

        val purchase = purchases[0]

        // Marker stored before the backend call. TokenRegistrationCallback removes it on both
        // success and failure, so a marker left behind means no reply arrived.
        LocalPrefManager.saveString("IabTracking", "IabPurchaseConfNotRcvdFrmBE 5.0", "blimPrefs")

        UserManager().registerSubscription(
            context,
            purchase.purchaseToken,
            purchase.skus[0],
            TokenRegistrationCallback(context, screenName, callback)
        )
    }

    /**
     * Linear search by product ID. It returns null for a null ID or for one absent from the last
     * query.
     */
    fun findSkuDetails(skuString: String?): SkuDetails? {
        for (item in skuDetailsList) {
            if (item.sku == skuString) {
                return item
            }
        }
        return null
    }

    /**
     * Keeps the backend's package order. Packages with a null ID, or with an ID the Play query did
     * not return, are skipped, so the result can be shorter than subscriptions.
     */
    fun getSubscriptionSkuDetails(): ArrayList<SkuDetails> {
        val list = ArrayList<SkuDetails>()
        for (sub in subscriptions) {
            sub.subscriptionId?.let {
                findSkuDetails(it)?.let {
                    list.add(it)
                }
            }
        }
        return list
    }

    /**
     * One token per purchase, in the same order; a token can be null.
     */
    fun getPurchaseTokens(purchases: ArrayList<Purchase>): ArrayList<String?> {
        return ArrayList(purchases.map { it.purchaseToken })
    }

    /**
     * Builds one label per purchase, in the same order as the input, and an unknown product gives
     * an empty string so positions still line up. A known product gives its upper-cased
     * description, a joining text and the purchase time in the resource date pattern, lower-cased,
     * all in the default locale.
     */
    fun buildPurchaseDescriptions(purchases: ArrayList<Purchase>, context: Context): ArrayList<String> {
        val list = ArrayList<String>()
        for (purchase in purchases) {
            if (findSkuDetails(purchase.skus[0]) == null) {
                list.add("")
                continue
            }

            findSkuDetails(purchase.skus[0])?.let {
                list.add(
                    it.description
                        .toString().uppercase(Locale.getDefault())
                            + context.getString(R.string.msg_intro_token_detected_multiple_description) + SimpleDateFormat(
                        context.getString(R.string.msg_intro_token_detected_multiple_date),
                        Locale.getDefault()
                    ).format(
                        Date(
                            purchase.purchaseTime
                        )
                    ).lowercase(Locale.getDefault())
                )
            }
        }
        return list
    }
    /**
     * True only for a message of the form code:detail, where code is rejected and detail is
     * already_exist_for_another_user, ignoring case. For example,
     * REJECTED:Already_Exist_For_Another_User gives true. A message without a colon gives empty
     * parts and false, and so does rejected:already_exist_for_another_user:x, because the detail
     * then includes the trailing :x.
     */
    fun isAlreadyInUseError(error: BlimError?): Boolean {
        val blimErrorCode = error?.message?.substringBefore(":", "")
        val blimError = error?.message?.substringAfter(":", "")
        return (blimErrorCode != null
            && blimErrorCode.equals("rejected", ignoreCase = true)
            && blimError != null && blimError.equals("already_exist_for_another_user", ignoreCase = true))

    }

    /**
     * Serializable snapshot of a product's billing details; nothing in this file builds one.
     */
    data class SubscriptionDetails(
        val sku: String, val type: String, val price: String,
        val priceAmountMicros: Long, val priceCurrencyCode: String, val subscriptionPeriod: String,
        val title: String, val description: String, val freeTrialPeriod: String,
        val introductoryPriceAmountMicros: Long, val introductoryPricePeriod: String,
        val introductoryPrice: String, val introductoryPriceCycles: Int, val iconUrl: String,
        val originalJson: String, val originalPrice: String, val originalPriceAmountMicros: Long): Serializable {
        companion object {
            /**
             * Fixed so the identifier of the serialised form does not change when the class is
             * recompiled.
             */
            private const val serialVersionUID: Long = -5186644799854664957
        }
    }

    /**
     * Opens the Play checkout for one product; the purchase result arrives later in
     * PurchaseUpdateListener, not here. context must be an Activity because it is cast for
     * launchBillingFlow, and only IllegalStateException is caught.
     */
    fun launchPurchaseFlow(sku: String?, screenName: String?, context: Context?, isUpgrade: Boolean) {
        // Without a user nothing happens and no callback is made.
        if (DataManager.getInstance() == null || DataManager.getInstance().user == null) {
            return
        }

        try {
            if (isUpgrade) {
                trackEvent(
                    SDKFeature.CustomEvent, mapOf(
                        "eventName" to "tryUpgradeSubscription"
                    ), screenName
                )
            }

            val client = billingClient
            if (client != null) {
                // A client that is not ready is only logged. The launch is still attempted, and
                // its response code reports the failure.
                if (!client.isReady) {
                    Log.d("SubscriptionGate","launchPurchaseFlow: BillingClient not ready")

                    IabTracker.instance.logStep("6_NR", screenName)
                }

                // A product missing from skuDetailsList skips the launch without any message or
                // callback.
                val skuDetails = findSkuDetails(sku)
                skuDetails?.let {
                    val flowParamsBuilder = BillingFlowParams.newBuilder()
                    flowParamsBuilder.setSkuDetails(skuDetails)
                    val flowParams = flowParamsBuilder.build()

                    val responseCode = client.launchBillingFlow(
                        context as Activity,
                        flowParams
                    )
                    Log.d("SubscriptionGate","launchPurchaseFlow: BillingResponse ${responseCode.responseCode} ${responseCode.debugMessage}")

                    // OK only means the checkout screen opened. USER_CANCELED and other codes are
                    // tracked, with the debug message in the latter case, and the flow is left
                    // open without notifyResult.
                    when (responseCode.responseCode) {
                        BillingResponseCode.OK -> {
                        }
                        BillingResponseCode.USER_CANCELED -> {
                            IabTracker.instance.logEvent(
                                "registrationIABCancelled", screenName, "", ""
                            )
                        }
                        else -> {
                            IabTracker.instance.logEvent(
                                "registrationIABCancelled", screenName, "text", responseCode.debugMessage
                            )
                        }
                    }
                }
            }
        } catch (ex: IllegalStateException) {
            // The user sees a toast and the flow ends with an error and a reset. context must be
            // non-null on this path.
            Log.e("SubscriptionGate","Error launching purchase flow.")

            IabTracker.instance.logStep("6_EX", screenName)

            showMessage(TextFormatter.addAppVersion(
                R.string.msg_error_google_mobile_asset,
                context
            ), context)

            notifyResult(false, true,
                R.string.msg_error_google_mobile_register_launch_purchase_flow,
                false, context!!)
        }
    }

    /**
     * Hides the selection screen's progress, reports to the callback, then optionally resets. A
     * paid user or result true gives onSuccess2, false gives onError (the unknown-error text when
     * no message is given, and retry false when retry is null), and null gives onNotPaid. The
     * callback runs before reset() because reset() clears it.
     */
    fun notifyResult(
        result: Boolean?, runFinalize: Boolean, blimErrorMessage: Int?,
        retry: Boolean?, context: Context) {

        // Progress is hidden only when a FragmentActivity hosts the fragment tagged
        // SkuSelectionFragment. runOnUiThread lets this run from any thread.
        if (context is FragmentActivity) {
            val frag =
                context.supportFragmentManager.findFragmentByTag("SkuSelectionFragment")
            if (frag is SkuSelectionFragment) {
                try {
                    frag.activity?.runOnUiThread(ProgressHideRunnable(frag))
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }
        }

        // The paid check wins over result. For example, a failed registration for an account that
        // is already paid still calls onSuccess2.
        if (PrivilegesUtils.isPaidUser(context) || result == true) { // if paid, skip it
            callback?.onSuccess2()
        } else if (result == false) {
            callback?.onError(blimErrorMessage ?: R.string.msg_error_google_unknown, retry ?: false)
        } else {
            callback?.onNotPaid()
        }

        if (runFinalize) {
            reset()
        }
    }

    /**
     * Acknowledges purchases[0] with Play once the backend has accepted it. The guard branches
     * report no purchase, already acknowledged (treated as success), blank token or no client, and
     * none of them resets. The first three clear google_ack_pending, while the no-client and
     * fallback branches keep it, so AccountInfoCallback still sees a pending acknowledgement.
     */
    fun acknowledgeSubscription(screenName: String, context: Context) {
        if (purchases.isEmpty() || purchases[0].isAcknowledged || purchases[0].purchaseToken.isNullOrEmpty()
            || billingClient == null) {

            if (purchases.isEmpty()) {
                // Empty purchases
                IabTracker.instance.logStep("9_PURNE", screenName)

                LocalPrefManager.remove("google_ack_pending", "blimPrefs")

                notifyResult(false, false,
                    R.string.msg_error_google_mobile_register_acknowledge_purchase_no_purchases,
                    false, context)
                return
            }

            // Already acknowledged counts as success. The tracking event is a registration for a
            // regular user, or an ad-tier to paid-tier upgrade when isUnpaid was true at
            // initialisation.
            if (purchases[0].isAcknowledged) {

                LocalPrefManager.remove("google_ack_pending", "blimPrefs")

                if (isUnpaid != true) {
                    // Update the subscription tracker
                    trackEvent(
                        SDKFeature.AccountCreation,
                        mapOf(
                            "eventName" to "registerSuccess",
                            "user" to UserManager().getUser(context)
                        ),
                        screenName
                    )
                } else {
                    // Update the subscription upgrade tracker
                    trackEvent(
                        SDKFeature.CustomEvent,
                        mapOf(
                            "eventName" to "upgradeTierSuccess",
                            "originalTier" to "avod",
                            "targetTier" to "svod"
                        ),
                        screenName
                    )
                }

                // No reset here, so the client and lists stay until a later reset.
                notifyResult(true, false, null, null, context)
                return
            }

            if (purchases[0].purchaseToken.isNullOrEmpty()) {
                IabTracker.instance.logStep("9_TOKNE", screenName)

                LocalPrefManager.remove("google_ack_pending", "blimPrefs")

                notifyResult(false, false,
                    R.string.msg_error_google_mobile_register_acknowledge_purchase_no_purchases,
                    false, context)
                return
            }

            if (billingClient == null) {
                IabTracker.instance.logStep("9_BCN", screenName)
                notifyResult(
                    false, false,
                    R.string.msg_error_google_mobile_register_acknowledge_purchase_no_purchases,
                    false, context
                )
                return
            }

            IabTracker.instance.logStep("9_OTH", screenName)
            notifyResult(false, false,
                R.string.msg_error_google_mobile_register_acknowledge_purchase_other,
                false, context)
            return
        }

        if (purchases.size > 1) {
            IabTracker.instance.logStep("9_SIZ", screenName)
        }

        // The Play reply goes to AcknowledgeResultListener. This method returns without notifying
        // the callback itself.
        purchases[0].purchaseToken?.let {
            Log.d("SubscriptionGate", "acknowledgePurchase")

            val ackRequest = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(it).build()

            billingClient?.acknowledgePurchase(ackRequest, AcknowledgeResultListener(context, screenName));
        }
    }

    /**
     * Deletes the stored user and relaunches InitActivity as the root of a new task, which clears
     * the current task. NEW_TASK also allows the call from a context that is not an Activity. Any
     * exception is swallowed, and no callback is called.
     */
    fun resetUserAndRestart(context: Context) {
        try {
            UserManager().deleteUser(context)

            val intent = Intent(context, InitActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Sends the event to the TV or the mobile analytics path, chosen by the tracking manager's
     * device mode.
     */
    fun trackEvent(feature: SDKFeature, map: Map<String, Any?>, screenName: String?) {
        val trackingManager = TrackingManager.getInstance()
        if (!trackingManager.isTV()) {
            BlimAnalytics.fireEvent(feature, map, screenName)
        } else {
            BlimAnalytics.fireTVEvent(feature, map, screenName)
        }

    }

    /**
     * Final outcome of a gate flow, delivered only through notifyResult.
     */
    interface GateCallback {
        fun onSuccess2()
        fun onError(messageRes: Int, retry: Boolean)
        fun onNotPaid()
    }

    /**
     * Receives the shared purchases list itself, not a copy, or an empty list on a setup or query
     * error. A reset() that follows empties the list a receiver kept.
     */
    interface SkuListCallback {
        fun onPurchasesRetrieved(purchases: ArrayList<Purchase>)
    }

    /**
     * Outcome of backend registration. PurchaseUpdateListener acknowledges the purchase on
     * onSuccess and ends the flow on onFailure.
     */
    interface RegistrationCallback {
        fun onSuccess()
        fun onFailure(canRetry: Boolean)
    }

    interface ResultCallback {
        fun onResult(success: Boolean)
    }

    /**
     * Handles the account-info reply requested by retrieveAccountAndStart.
     */
    class AccountInfoCallback(private val screenName: String,
                              private val context: Context,
                              private val showSkuChoice: Boolean,
                              private val gateCallback: GateCallback) : UserManager.UserCallback {

        /**
         * Billing starts on TV, or for a paid user whose backend registration or acknowledgement
         * is still flagged as pending. Every other case ends the flow at once with success and a
         * reset. PurchaseUpdateListener sets those flags, so this path resumes a purchase that was
         * interrupted before it was registered or acknowledged.
         */
        override fun onSuccess(str: String) {
            val isTV = TrackingManager.getInstance().isTV()

            val prefs = Blim.instance.getSharedPreferences("blimPrefs", Context.MODE_PRIVATE)

            // Check for pending backend registration or google acknowledgement
            val noBEPending = (prefs == null || !prefs.getBoolean("BE_reg_pending", false))
            val noGooglePending = (prefs == null || !prefs.getBoolean("google_ack_pending", false))
            // && binds before ||, so on TV billing starts whatever the paid status or flags. For
            // example, a paid mobile user with neither flag set skips billing and gets success.
            if (isTV || PrivilegesUtils.isPaidUser(context) && (!noBEPending || !noGooglePending)) {
                // On TV, or for a paid user with something pending, go on with the billing flow


                callback = gateCallback
                // The callback and initPointPending are set again here, so this flow owns the gate
                // even if a reset() ran while the account request was pending.
                initPointPending = showSkuChoice
                // The first PurchaseQueryListener flag is true only for an unpaid user on TV. The
                // listeners get resetOnFinish false.
                initBillingClient(
                    screenName,
                    context,
                    false,
                    PurchaseQueryListener(
                        !PrivilegesUtils.isPaidUser(context)
                                && TrackingManager.getInstance().isTV(),
                        context,
                        screenName,
                        showSkuChoice
                    )
                )
            } else {
                // Otherwise notify our listener we're done
                notifyResult(true, true, null, false, context)
            }
        }

        /**
         * An invalid-session message deletes the user and restarts from InitActivity without
         * calling the callback. Any other failure ends the flow with an account-info error and a
         * reset.
         */
        override fun onFailure(error: BlimError?) {
            Log.e("SubscriptionGate", error?.message ?: "Null error")

            error?.message?.let {
                if (it.contains("You are using an invalid session.")) {

                    IabTracker.instance.logStep("1_F_A", screenName)
                    resetUserAndRestart(context)
                    return
                }
            }

            IabTracker.instance.logStep("1_F_B", screenName)

            notifyResult(false, true,
                R.string.msg_error_google_mobile_register_acc_info,
                false, context)
        }
    }

    /**
     * Handles the SKU details reply. On OK it stores the details, reloads owned purchases and
     * makes sure the backend packages are loaded before calling listCallback. resetOnFinish
     * decides only whether the gate resets after a successful pass; the error paths always reset
     * through notifyResult.
     */
    class SkuDetailsListener(private val screenName: String,
                             private val context: Context,
                             private val listCallback: SkuListCallback?,
                             private val resetOnFinish: Boolean) : SkuDetailsResponseListener {

        override fun onSkuDetailsResponse(result: BillingResult, results: List<SkuDetails>?) {
            val responseCode = result.responseCode
            val debugMessage = result.debugMessage
            when (responseCode) {
                // Service and configuration errors: the list receiver gets an empty list, the user
                // gets a toast, and the flow ends with an inventory error.
                BillingResponseCode.SERVICE_DISCONNECTED,
                BillingResponseCode.SERVICE_UNAVAILABLE,
                BillingResponseCode.BILLING_UNAVAILABLE,
                BillingResponseCode.ITEM_UNAVAILABLE,
                BillingResponseCode.DEVELOPER_ERROR,
                BillingResponseCode.ERROR -> {
                    IabTracker.instance.logStep("3_4_E_A", screenName)

                    listCallback?.onPurchasesRetrieved(ArrayList())
                    showMessage(
                        TextFormatter.addAppVersionAndSubCode(
                            R.string.msg_error_google_base_setup,
                            R.string.msg_error_google_mobile_base_inventory_error,
                            context
                        ), context
                    )

                    notifyResult(
                        false, true,
                        R.string.msg_error_google_mobile_base_inventory_error,
                        false, context
                    )
                }

                // Codes not expected from a details query end the flow with an error. Unlike the
                // group above, they show no toast and do not call listCallback.
                BillingResponseCode.FEATURE_NOT_SUPPORTED,
                BillingResponseCode.USER_CANCELED,
                BillingResponseCode.ITEM_ALREADY_OWNED,
                BillingResponseCode.ITEM_NOT_OWNED -> {
                    Log.d("SubscriptionGate","SkuDetailsResponseListener (unexpected): $responseCode $debugMessage")

                    IabTracker.instance.logStep("3_4_E_B", screenName)

                    SubscriptionGate.notifyResult(
                        false, true,
                        R.string.msg_error_google_mobile_register_inventory_not_owned,
                        false, context
                    )
                }

                BillingResponseCode.OK -> {
                    // Replaced rather than merged, so details from an earlier query cannot linger.
                    // A null result leaves the list empty.
                    skuDetailsList.clear()

                    if (results != null) {
                        skuDetailsList.addAll(results)
                    }

                    val client = billingClient
                    if (client != null) {
                        // If the client lost its connection, purchases keeps whatever it held
                        // before, because it is cleared only in the ready branch.
                        if (!client.isReady) {
                            Log.d("SubscriptionGate","Query Purchases: BillingClient not ready")
                            IabTracker.instance.logStep("3_4_NR", screenName)
                        } else {
                            // queryPurchases returns synchronously, so the list is fully rebuilt
                            // before the package step below runs.
                            purchases.clear()

                            val purches = client.queryPurchases(BillingClient.SkuType.SUBS)

                            if (purches == null || purches.purchasesList.isNullOrEmpty()) {
                                Log.d("SubscriptionGate","Query Purchases: null/empty purchase result")
                                IabTracker.instance.logStep("3_4_NE", screenName)
                            } else {
                                purches.purchasesList?.let {
                                    // A missing purchaseState field defaults to 1 and counts as
                                    // purchased. Only purchased entries are kept for registration;
                                    // pending ones are just logged.
                                    for (purchase in it) {

                                        // a raw purchase state of 4 is pending, anything else counts as purchased
                                        val state = if (org.json.JSONObject(purchase.originalJson).optInt("purchaseState", 1) != 4)
                                            Purchase.PurchaseState.PURCHASED else Purchase.PurchaseState.PENDING

                                        when (state) {
                                            Purchase.PurchaseState.PENDING -> {
                                                IabTracker.instance.logStep("3_4_P", screenName)
                                            }
                                            Purchase.PurchaseState.PURCHASED -> {
                                                purchases.add(purchase)
                                            }
                                            Purchase.PurchaseState.UNSPECIFIED_STATE -> {
                                                IabTracker.instance.logStep("3_4_U", screenName)
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }

                    // Cleared on each OK pass and set again only when the backend offers exactly
                    // one package.
                    firstSubscriptionId = null

                    // Packages are fetched only when none are held. reset() empties the list, so
                    // each new flow fetches them once, and listCallback fires only after the fetch
                    // resolves.
                    if (subscriptions.size == 0) {
                        val manager = SubscriptionsManager()
                        manager.retrieveAvailableSubscriptionPackages(object : SubscriptionsManager.SubscriptionsCallback {
                            override fun onSuccess(subscriptionList: List<Subscription>?) {
                                // A null or empty reply falls back to one default package, so
                                // later lookups still have an entry.
                                if (subscriptionList.isNullOrEmpty()) {

                                    IabTracker.instance.logStep(
                                        "3_5_S_NE",
                                        screenName
                                    )

                                    showMessage(
                                        TextFormatter.addAppVersion(
                                            R.string.msg_error_sub_sku_query_empty,
                                            context
                                        ), context
                                    )

                                    // fall back to the default subscription
                                    subscriptions.add(Subscription("blim_google_play", ""))

                                    listCallback?.onPurchasesRetrieved(purchases)

                                    if (resetOnFinish) {
                                        reset()
                                    }
                                } else {
                                    subscriptions.addAll(subscriptionList)

                                    if (subscriptions.size == 1) {
                                        firstSubscriptionId = subscriptions.last().subscriptionId

                                        findSkuDetails(firstSubscriptionId ?: "")
                                    }

                                    if (priceLabel == null) {
                                        // Takes the first package with an ISO 8601 monthly period.
                                        // The text after P must be exactly 1M, so P1M matches
                                        // while P3M and P1Y are skipped.
                                        getSubscriptionSkuDetails().firstOrNull { it.subscriptionPeriod?.substringAfter('P') == "1M" }?.run {
                                            val priceLong = this.priceAmountMicros

                                            val priceDouble = priceLong.toDouble()
                                            // Micros are divided by one million; whole amounts
                                            // drop the decimals and others keep two, in the
                                            // default locale's number format. For example,
                                            // 99000000 gives $99 and 9990000 gives $9.99.
                                            priceLabel = "$" + if (priceDouble % 1_000_000 == 0.0) "${priceLong / 1_000_000}" else String.format("%.2f",priceDouble / 1_000_000)
                                            SubscriptionGate.priceCurrencyCode = this.priceCurrencyCode
                                        }
                                    }

                                    listCallback?.onPurchasesRetrieved(purchases)
                                }

                                // Runs after either branch of onSuccess.
                                if (resetOnFinish) {
                                    reset()
                                }
                            }

                            // A failed fetch is handled like an empty one: a toast, the fallback
                            // package, then listCallback.
                            override fun onFailure(error: BlimError?) {

                                IabTracker.instance.logStep("3_5_F", screenName)

                                showMessage(
                                    TextFormatter.addAppVersion(
                                        R.string.msg_error_sub_sku_query_fail,
                                        context
                                    ), context
                                )

                                // fall back to the default subscription
                                subscriptions.add(Subscription("blim_google_play", ""))

                                listCallback?.onPurchasesRetrieved(purchases)

                                if (resetOnFinish) {
                                    reset()
                                }
                            }
                        })
                    } else {
                        // Packages are already held, so listCallback is called straight away
                        // without another fetch.
                        listCallback?.onPurchasesRetrieved(purchases)

                        if (resetOnFinish) {
                            reset()
                        }
                    }
                }
            }
        }
    }

    /**
     * Reacts to the billing connection. On success it asks Play for details of every ID in
     * subscriptionSkus, and the reply goes to skuDetailsListener; on failure it ends the flow.
     */
    class BillingSetupListener(private val screenName: String,
                               private val skuCallback: SkuListCallback?,
                               private val context: Context,
                               private val resetOnFinish: Boolean): BillingClientStateListener {

        /**
         * Reconnects with the same state listener while one is set. After reset() that listener is
         * null and no reconnect happens.
         */
        override fun onBillingServiceDisconnected() {
            Log.d("SubscriptionGate","onBillingServiceDisconnected")
            billingClientStateListener?.let{
                billingClient?.startConnection(it)
            }
        }

        override fun onBillingSetupFinished(result: BillingResult) {
            Log.d("SubscriptionGate","onBillingSetupFinished: ${result.responseCode} ${result.debugMessage}")
            if(result.responseCode == BillingResponseCode.OK) {
                Log.d("SubscriptionGate","Query SKU details")

                val skus = ArrayList(subscriptionSkus)
                val params = SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.SUBS)
                .setSkusList(skus).build()

                // If reset() ran meanwhile, skuDetailsListener or billingClient is null and the
                // query is skipped.
                skuDetailsListener?.let{
                    billingClient?.querySkuDetailsAsync(params, it)
                }

            } else {
                // Setup failed: the list receiver gets an empty list and the user gets a toast.
                // The gate resets only when resetOnFinish is true.
                IabTracker.instance.logStep("3_1_F", screenName)

                skuCallback?.onPurchasesRetrieved(ArrayList())
                showMessage(
                    TextFormatter.addAppVersionAndSubCode(
                        R.string.msg_error_google_base_setup,
                        R.string.msg_error_google_mobile_base_billing_client_setup_error,
                        context
                    ), context
                )
                notifyResult(
                    false, resetOnFinish,
                    R.string.msg_error_google_mobile_base_billing_client_setup_error,
                    false, context
                )
            }
        }
    }

    /**
     * Receives every checkout result from the billing client. Only OK is handled here; a cancel or
     * an error leaves the flow open and the callback uncalled.
     */
    class PurchaseUpdateListener(private val context: Context,
                                 private val screenName: String) : PurchasesUpdatedListener {

        override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
            Log.d("SubscriptionGate","Purchase finished: ${result.debugMessage}, purchases: $purchases")

            when(result.responseCode) {
                BillingResponseCode.OK -> {
                    // Shows the selection screen's progress while registration runs; notifyResult
                    // hides it again.
                    if (context is FragmentActivity) {
                        val frag =
                            context.supportFragmentManager.findFragmentByTag("SkuSelectionFragment")
                        if (frag is SkuSelectionFragment) {
                            try {
                                frag.activity?.runOnUiThread(ProgressShowRunnable(frag))
                            } catch (e: IllegalStateException) {
                                e.printStackTrace()
                            }
                        }
                    }

                    // Set a BE registration on-going flag
                    if (purchases != null) {
                        // Set before registration, so that if no backend reply is handled,
                        // AccountInfoCallback sees a pending registration on the next start.
                        LocalPrefManager.saveBoolean("BE_reg_pending", true, "blimPrefs")
                    }

                    if (purchases != null) {
                        // The checkout's purchases replace whatever the SKU pass loaded.
                        SubscriptionGate.purchases.clear()

                        // Remove IAB purchase tracking flag
                        LocalPrefManager.remove("IabTracking", "blimPrefs")

                        // Same state mapping as in SkuDetailsListener. A checkout that is only
                        // pending leaves purchases empty, so registerPendingPurchase then ends the
                        // flow with the empty-token error.
                        for (purchase in purchases) {
                            Log.d("SubscriptionGate","Purchase: ${purchase.originalJson}")

                            // a raw purchase state of 4 is pending, anything else counts as purchased
                            val state = if (org.json.JSONObject(purchase.originalJson).optInt("purchaseState", 1) != 4)
                                Purchase.PurchaseState.PURCHASED else Purchase.PurchaseState.PENDING

                            when (state) {
                                Purchase.PurchaseState.PENDING -> {
                                    IabTracker.instance.logStep("3_1_P", screenName)
                                }
                                Purchase.PurchaseState.PURCHASED -> {
                                    SubscriptionGate.purchases.add(purchase)
                                }
                                Purchase.PurchaseState.UNSPECIFIED_STATE -> {
                                    IabTracker.instance.logStep("3_1_U", screenName)
                                }
                            }
                        }

                        // Registration and acknowledgement run in sequence: the purchase is
                        // acknowledged with Play only after the backend accepts its token.
                        registerPendingPurchase(
                            screenName,
                            context,
                            object : RegistrationCallback {
                                override fun onSuccess() {
                                    // The flags move from registration-pending to
                                    // acknowledgement-pending. acknowledgeSubscription clears the
                                    // latter in most of its branches.
                                    LocalPrefManager.saveBoolean("google_ack_pending", true, "blimPrefs")

                                    // Remove the BE registration on-going flag
                                    LocalPrefManager.remove("BE_reg_pending", "blimPrefs")
                                    acknowledgeSubscription(screenName, context)
                                }

                                override fun onFailure(canRetry: Boolean) {

                                    IabTracker.instance.logStep("7_F", screenName)

                                    // The retry flag from registration is passed on to onError,
                                    // and the flow resets.
                                    notifyResult(false, true,
                                        R.string.msg_error_google_mobile_register_new_token_be_reg,
                                        canRetry, context)
                                }
                            })
                    }
                }
            }
        }
    }

    /**
     * Receives the backend's reply to the token registration started by registerSubscription.
     */
    class TokenRegistrationCallback(private val context: Context,
                                    private val screenName: String,
                                    private val registrationCallback: RegistrationCallback): UserManager.UserCallback {

        override fun onSuccess(str: String) {
            Log.d("SubscriptionGate","Token registration Success: $str")

            LocalPrefManager.remove("IabTracking", "blimPrefs")

            val userManager = UserManager()
            // After a successful registration the account is fetched again, and
            // ReactivationCallback reports the result to registrationCallback.
            userManager.retrieveAccountInfo(ReactivationCallback(screenName, context, registrationCallback))
        }

        override fun onFailure(error: BlimError?) {
            Log.e("SubscriptionGate","Token registration Failure: $error")
            BlimAnalytics.logPurchaseTokenError("IabPurchaseConfErrorFrmBE 5.0", context)

            // Remove IAB purchase tracking flag
            LocalPrefManager.remove("IabTracking", "blimPrefs")

            // updateRequired anywhere in the message wins. Otherwise a part before the first colon
            // equal to rejected marks a rejected payment method, and a message without a colon
            // gives an empty part. For example, rejected:card_declined shows the rejected-method
            // text, rejected:already_exist_for_another_user shows the in-use text, and anything
            // else shows the generic text with the app version.
            val updateNeeded = error?.message?.contains("updateRequired")
            val errorCodeMsg = if (updateNeeded == true) null else error?.message?.substringBefore(":", "")
            val unknownPM = updateNeeded != true && errorCodeMsg != null && errorCodeMsg.equals("rejected", ignoreCase = true)
            val msg = when {
                updateNeeded == true -> context.getString(R.string.msg_login_error_message_outdated)
                unknownPM -> {
                    if (isAlreadyInUseError(error))
                        context.getString(R.string.sub_alert_payment_method_already_in_use_by_another_user)
                    else context.getString(R.string.sub_alert_payment_method_rejected)
                }
                else -> TextFormatter.addAppVersion(
                                R.string.msg_error_sub_token_reg,
                                context
                            )
            }



            showMessage(
                msg,
                context
            )

            // The value is compared only with updateRequired below; the numeric codes take no
            // further part in this method.
            val errorCode: String = when {
                unknownPM -> {
                    if (isAlreadyInUseError(error)) {
                        "90014"
                    } else {
                        "90015"
                    }
                }
                error?.message?.contains("updateRequired") == true -> "updateRequired"
                else -> "90016"
            }

            if (errorCode == "updateRequired") {

                IabTracker.instance.logStep("7_2_A_F_A", screenName)

                // The flag passed is true only for the already-in-use rejection, and
                // PurchaseUpdateListener passes it on as the retry flag of onError.
                registrationCallback.onFailure(isAlreadyInUseError(error))

                // leave the SKU selection screen if it is showing
                if ((context as FragmentActivity).supportFragmentManager.findFragmentByTag("SkuSelectionFragment") != null) {
                    // Requires context to be a FragmentActivity because the check above casts it.
                    // runOnUiThread runs the back press at once on the UI thread and posts it from
                    // any other thread.
                    try {
                        context.runOnUiThread {
                            (context as Activity).onBackPressed()
                        }
                    } catch (ev: IllegalStateException) {
                        ev.printStackTrace()
                    }
                }
            } else {

                // Other failures are only reported to registrationCallback, and the screen stays
                // open.
                IabTracker.instance.logEvent("7_2_A_F_B", screenName, "","")


                registrationCallback.onFailure(isAlreadyInUseError(error))
            }
        }
    }

    /**
     * Shows a long toast; showMessage posts it to the main looper.
     */
    class ToastRunnable(private val context: Context?, private val message: String?) : Runnable {
        override fun run() {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }
    }
}
