/*
 * Drives the steps after a registration request returns. On success it asks UserManager for the
 * init point. A basic user is then flagged unpaid and sent on through goToInitActivity, while any
 * other user first goes through SubscriptionGate's billing flow. On failure the error message is
 * sorted into a repeated-mail dialog, an empty-message notice, an update prompt, a server message
 * parsed from JSON, or a generic exception text. Each branch except the update prompt fires a
 * registerFail analytics event with its own code. Each callback that finishes a path hides the
 * fragment's progress bar.
 */
package app.callbacks3

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import appupdate.AppUpdater
import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.analytics.TextFormatter
import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.common.iab.SubscriptionGate
import com.braveno.mobile.fragments.MessageDialog
import com.braveno.mobile.fragments.RegisterFragment
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement

/**
 * Handles the result of a user registration request.
 */
class RegistrationCallback(
    private val fragment: RegisterFragment,
    private val context: Context
) : UserManager.UserCallback {

    /**
     * The registration response is only logged here; a separate init-point request must succeed
     * before the user moves on.
     */
    override fun onSuccess(rawUser: String?) {
        Log.d(fragment.logTag, "Registration Success: $rawUser")
        val userManager = UserManager()
        userManager.getInitPoint(object : UserManager.UserCallback {

            override fun onSuccess(rawUser: String?) {
                Log.d(fragment.logTag, "InitPoint Success: $rawUser")
                // isBasic picks the route. Basic registrations skip billing, are marked unpaid in
                // SubscriptionGate, and send an analytics event carrying the stored user before
                // navigating.
                if (fragment.isBasic) {
                    SubscriptionGate.isUnpaid = true
                    BlimAnalytics.fireEvent(SDKFeature.AccountCreation, mapOf(
                        "eventName" to "registerSuccess",
                        "user" to UserManager().getUser(context)
                    ), fragment.screenName)
                    RegisterFragment.setProgressVisible(fragment, View.GONE)
                    RegisterFragment.goToInitActivity(fragment)
                } else {
                    // Non-basic users start the billing flow labelled "Register Screen". A
                    // completed purchase and an unpaid result both continue to goToInitActivity,
                    // so the outcome of billing does not block finishing registration.
                    SubscriptionGate.startBillingFlow(
                        false,
                        "Register Screen",
                        context,
                        object : SubscriptionGate.GateCallback {
                            override fun onSuccess2() {
                                RegisterFragment.setProgressVisible(fragment, View.GONE)
                                RegisterFragment.goToInitActivity(fragment)
                            }

                            override fun onNotPaid() {
                                RegisterFragment.setProgressVisible(fragment, View.GONE)
                                RegisterFragment.goToInitActivity(fragment)
                            }

                            // A billing error hides the progress bar, then either schedules a
                            // logout or posts a message with the error code and app version
                            // appended by TextFormatter.
                            override fun onError(error: Int, isLog: Boolean) {
                                RegisterFragment.setProgressVisible(fragment, View.GONE)
                                if (isLog) {
                                    // When isLog is true, logoutUI runs on the main thread after a
                                    // 500 ms delay instead of immediately.
                                    Handler(Looper.getMainLooper()).postDelayed({
                                        RegisterFragment.logoutUI(fragment)
                                    }, 500)
                                } else {
                                    RegisterFragment.postMessage(
                                        fragment,
                                        TextFormatter.addAppVersionAndSubCode(
                                            R.string.msg_error_google_mobile_register,
                                            error,
                                            context
                                        )
                                    )
                                }
                            }
                        })
                }
            }

            // A failed init point reports code 90022 even when the fragment is gone, but the
            // message is posted only while the fragment is still added; the progress bar is hidden
            // in both cases.
            override fun onFailure(error: BlimError?) {
                BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf(
                    "eventName" to "registerFail",
                    "code" to "90022"
                ), fragment.screenName)
                if (fragment.isAdded) {
                    Log.e(fragment.logTag, "InitPoint Failure: $error")
                    RegisterFragment.postMessage(fragment, TextFormatter.addAppVersion(R.string.msg_error_register_init_mobile, context))
                }
                RegisterFragment.setProgressVisible(fragment, View.GONE)
            }
        })
    }

    override fun onFailure(error: BlimError?) {
        val finalMessage: String
        // Once the fragment is detached, nothing runs here except hiding the progress bar, so no
        // failure analytics are sent.
        if (fragment.isAdded) {
            Log.e(fragment.logTag, "Registration Failure: $error")
            // A null error or a null message becomes an empty string, which routes to the
            // empty-message branch below.
            val errS = error?.message ?: ""

            // Matching is by substring of this fixed text, so the text around it can vary. This
            // branch shows its own MessageDialog instead of using postMessage.
            if (errS.contains("Tu correo electr\\u00f3nico ya est\\u00e1 en uso.")) {
                BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf(
                    "eventName" to "registerFail",
                    "code" to "90018"
                ), fragment.screenName)
                val activity = fragment.activity
                if (activity != null) {
                    // The dialog is built and shown on the main thread through runOnUiThread, with
                    // the repeated-mail header and a single dismiss choice.
                    activity.runOnUiThread {
                        val messageDialog = MessageDialog(activity)
                        messageDialog.showMetadata(mapOf(
                            "type" to "text",
                            "header" to activity.getString(R.string.msg_registration_error_repeated_mail_message_v2)
                        ))
                        messageDialog.showChoice(activity.getString(R.string.sub_alert_dismiss), null)
                        messageDialog.show()
                    }
                }
            } else if (errS.isEmpty()) {
                // An empty message reports code 90019 and posts the empty-failure text with the
                // app version appended.
                BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf(
                    "eventName" to "registerFail",
                    "code" to "90019"
                ), fragment.screenName)
                RegisterFragment.postMessage(
                    fragment,
                    TextFormatter.addAppVersion(R.string.msg_error_register_fail_empty_mobile, context)
                )
            } else {
                // A message containing "updateRequired" posts the outdated-app text and then asks
                // AppUpdater to check for an update. Its confirm and cancel callbacks do nothing
                // here.
                if (errS.contains("updateRequired")) {
                    finalMessage = fragment.getString(R.string.msg_login_error_message_outdated)
                    RegisterFragment.postMessage(fragment, finalMessage)
                    if (fragment.getActivity() != null) {
                        val activity = fragment.getActivity()
                        if (activity != null) {
                            AppUpdater.checkForUpdate(
                                activity,
                                fragment.getString(R.string.msg_login_error_message_outdated),
                                false,
                                true,
                                object : AppUpdater.UpdateCallback {
                                    override fun onConfirm() {
                                    }

                                    override fun cancel() {
                                    }
                                })
                        }
                    }
                } else {
                    try {
                        // Expects JSON whose top-level object holds a "messages" array. The first
                        // element's "value" is appended to the general error text, so
                        // {"messages":[{"value":"X"}]} posts the general text followed by : "X"
                        // with the quotes kept. Text that isn't an object, a missing array or an
                        // empty array throws and falls to the catch.
                        val obj = Gson().fromJson(errS, JsonElement::class.java).asJsonObject
                        finalMessage = (fragment.getString(R.string.msg_error_general) + " : "
                                + (obj.get("messages") as JsonArray)[0].asJsonObject["value"])
                        RegisterFragment.postMessage(fragment, finalMessage)
                        BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf(
                            "eventName" to "registerFail",
                            "code" to "90020"
                        ), fragment.screenName)
                    } catch (ex: Exception) {
                        // Any exception while parsing or posting reports code 90021 and falls back
                        // to the generic exception text with the app version.
                        BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf(
                            "eventName" to "registerFail",
                            "code" to "90021"
                        ), fragment.screenName)
                        RegisterFragment.postMessage(
                            fragment,
                            TextFormatter.addAppVersion(R.string.msg_error_register_fail_excep_mobile, context)
                        )
                    }
                }
            }
        }
        // Runs after every failure branch, whether or not the fragment is still added.
        RegisterFragment.setProgressVisible(fragment, View.GONE)
    }
}
