/*
 * Shows a dialog with the registration-error header and message strings and two options. Only the
 * positive option has a callback. That callback runs LogoutAction as an Observable, adds the
 * subscription to the fragment's CompositeSubscription, and reacts to how it ends. On completion
 * it restarts at InitActivity. On error it either wipes the stored user and restarts, prompts for
 * an app update, or shows a toast, depending on the failure. Nothing is shown when the fragment
 * has no context.
 */
package com.braveno.mobile.fragments

import api.actions.LogoutAction
import android.content.Intent
import android.util.Log
import android.view.WindowManager
import android.widget.Toast
import appupdate.AppUpdater
import com.braveno.R
import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.mobile.activities.InitActivity
import overlay.ConfirmCallback as OptionCallback
import rx.internal.operators.OnSubscribeLift
import rx.internal.operators.OperatorOnBackpressureBuffer
import rx.subscribeWhole
import java.util.Locale

/**
 * The fragment supplies the context, the subscription set, the log tag and the activity to leave.
 * run() does its work on whatever thread calls it.
 */
class LogoutAlertRunnable(private val fragment: RegisterFragment) : Runnable {

    override fun run() {
        try {
            val context = fragment.context
            if (context != null) {
                val messageDialog = MessageDialog(context)
                // The body is passed as a map: a "text" type plus header and message strings
                // resolved from the context.
                messageDialog.showMetadata(
                    mapOf(
                        "type" to "text",
                        "header" to context.getString(R.string.msg_login_registration_error_title),
                        "message" to context.getString(R.string.sub_alert_payment_method_already_in_use_by_another_user_register)
                    )
                )

                // Option labels are upper-cased with the device's default locale before display.
                messageDialog.showOption(context.getString(R.string.msg_intro_token_detected_positive).uppercase(Locale.getDefault()), object : OptionCallback {
                    override fun onConfirm(option: Any?) {
                        // OnSubscribeLift applies a backpressure buffer to LogoutAction. Emitted
                        // items are ignored by the empty onNext; only the error and completion
                        // handlers act.
                        fragment.subscriptions.add(rx.Observable.unsafeCreate(OnSubscribeLift(LogoutAction.instance, OperatorOnBackpressureBuffer.instance<Any>())).subscribeWhole(
                            {
                            }, {
                                // Errors arriving after the fragment is detached are dropped.
                                // Errors that are not BlimThrowable are dropped as well.
                                if (fragment.isAdded) {
                                    try {
                                        if (it is BlimThrowable) {
                                            val error = it.error
                                            val statusCode = error?.response?.code
                                            // An HTTP 401 from the logout call deletes the locally
                                            // stored user. It then starts InitActivity with a
                                            // cleared task so no earlier screen stays on the back
                                            // stack.
                                            if (statusCode == 401) {
                                                UserManager().deleteUser(fragment.context)
                                                val intent = Intent(fragment.context, InitActivity::class.java)
                                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                fragment.context?.startActivity(intent)
                                                fragment.activity?.finish()
                                            } else if (error != null && error.message != null && error.message!!.contains("updateRequired")) {
                                                // An error message containing "updateRequired" shows
                                                // the outdated-app toast. It then asks AppUpdater to
                                                // check for an update, forced but not mandatory,
                                                // with callbacks that do nothing.
                                                Toast.makeText(fragment.context, fragment.getString(R.string.msg_login_error_message_outdated), Toast.LENGTH_LONG).show()
                                                if (fragment.activity != null) {
                                                    AppUpdater.checkForUpdate(fragment.activity!!, fragment.getString(R.string.msg_login_error_message_outdated),
                                                        isMandatory = false, force = true, callback = object : AppUpdater.UpdateCallback {
                                                            override fun onConfirm() {
                                                            }

                                                            override fun cancel() {
                                                            }
                                                        }
                                                    )
                                                }
                                            } else {
                                                // Any other BlimThrowable gets a short logout-error
                                                // toast.
                                                Toast.makeText(fragment.context, fragment.getString(R.string.msg_settings_logout_error), Toast.LENGTH_SHORT).show()
                                            }
                                        }
                                    } catch (e: IllegalStateException) {
                                        // Fragment.getString throws IllegalStateException once the
                                        // fragment is detached; that case is caught here.
                                        e.printStackTrace()
                                    }
                                }
                            }, {
                                // On successful logout the current activity is finished and
                                // InitActivity is started from the fragment.
                                val intent = Intent(context, InitActivity::class.java)
                                fragment.activity?.finish()
                                fragment.startActivity(intent)
                            }))
                    }
                })
                // The negative option has no callback, so choosing it runs no logout.
                messageDialog.showChoice(context.getString(R.string.msg_intro_token_detected_negative).uppercase(Locale.getDefault()), null)
                messageDialog.show()
            }
        } catch (e: WindowManager.BadTokenException) {
            // BadTokenException comes from showing a dialog whose window is no longer valid. Only
            // a log line is written, and no dialog appears.
            Log.e(fragment.logTag, "Error showing logout alert.")
        }
    }
}
