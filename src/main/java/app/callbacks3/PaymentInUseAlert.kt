/*
 * Shows a message dialog saying the payment method is already used by another account, with a
 * positive option that logs out and a negative option given no callback. The logout handler runs
 * LogoutAction on a new thread, delivers results on the main thread and keeps its subscription in
 * the fragment's subscriptions. On completion it restarts InitActivity. A 401 error clears the
 * local user and restarts InitActivity in a fresh task. An updateRequired message starts an update
 * check, and any other BlimThrowable shows a generic toast.
 */
package app.callbacks3

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.WindowManager
import android.widget.Toast
import appupdate.AppUpdater
import api.actions.LogoutAction
import overlay.ConfirmCallback
import com.braveno.R
import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.mobile.activities.InitActivity
import com.braveno.mobile.fragments.MessageDialog
import com.braveno.mobile.fragments.PrivilegesFeaturesFragment
import rx.functions.Action0
import rx.functions.Action1
import rx.internal.operators.OperatorOnBackpressureBuffer
import rx.internal.operators.OnSubscribeLift
import rx.Observable
import rx.schedulers.Schedulers
import rx.android.schedulers.AndroidSchedulers as MainThreadSchedulers
import app.core.AppHelper
import java.util.Locale

class PaymentInUseAlert(val fragment: PrivilegesFeaturesFragment) : Runnable {

    override fun run() {
        try {
            // A detached fragment has no context, so the alert is skipped rather than built.
            val context = fragment.context ?: return
            val messageDialog =  MessageDialog(context)
            val header = context.getString(R.string.msg_login_registration_error_title)
            val resultMessage = context.getString(R.string.sub_alert_payment_method_already_in_use_by_another_user_register)

            val params = mapOf("type" to "text", "header" to header, "message" to resultMessage)
            messageDialog.showMetadata(params)
            // The LogoutHandler keeps a reference to this alert and reaches the fragment through
            // it.
            messageDialog.showOption(context.getString(R.string.msg_intro_token_detected_positive).uppercase(Locale.getDefault()), LogoutHandler(context, this))
            messageDialog.showChoice(context.getString(R.string.msg_intro_token_detected_negative).uppercase(Locale.getDefault()), null)
            messageDialog.show()
        } catch (bte: WindowManager.BadTokenException) {
            Log.e(fragment.logTag, "Error showing logout alert.")
        }
    }

    /**
     * Context is used only for the completion intent. Error handling goes through the fragment's
     * own context and activity instead.
     */
    class LogoutHandler(private val context: Context, private val alert: PaymentInUseAlert) : ConfirmCallback {

        override fun onConfirm(data: Any?) {
            // The backpressure buffer operator is lifted onto LogoutAction's OnSubscribe. Work
            // runs on a new thread, while the callbacks run on the main thread because they show
            // toasts and start activities.
            alert.fragment.subscriptions.add(Observable
                .create(OnSubscribeLift(LogoutAction.instance, OperatorOnBackpressureBuffer.instance()))
                .subscribeOn(Schedulers.newThread())
                .observeOn(MainThreadSchedulers.mainThread())
                .subscribe(AppHelper.defaultHelper, Action1<Throwable> { e ->
                    if (alert.fragment.isAdded) {
                        // Fragment.getString throws IllegalStateException once the fragment has
                        // lost its context, so that case is caught and printed instead of
                        // crashing.
                        try {
                            // Only BlimThrowable errors give feedback. Any other throwable falls
                            // through with no message.
                            if (e is BlimThrowable) {
                                val error = e.error
                                // statusCode stays null when there is no response, so such errors
                                // skip the 401 branch and go on to the message check.
                                val statusCode = if (error?.response != null) error?.response?.code else null
                                if (statusCode == 401) {
                                    // session already invalid: clear the local user and restart
                                    UserManager().deleteUser(alert.fragment.context)
                                    val intent = Intent(alert.fragment.context, InitActivity::class.java)
                                    // NEW_TASK together with CLEAR_TASK discards the existing task
                                    // so InitActivity becomes its root. The current activity is
                                    // then finished as well.
                                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    alert.fragment.context?.startActivity(intent)
                                    alert.fragment.activity?.finish()
                                } else if (error != null && error.message != null && error.message!!.contains("updateRequired")) {
                                    // Reached when the error message contains updateRequired. A
                                    // long toast is shown, followed by an update check whose
                                    // callback ignores the user's choice.
                                    Toast.makeText(alert.fragment.context, alert.fragment.getString(R.string.msg_login_error_message_outdated), Toast.LENGTH_LONG).show()
                                    if (alert.fragment.activity != null) {
                                        alert.fragment.activity?.let { activity ->
                                            AppUpdater.checkForUpdate(activity, alert.fragment.getString(R.string.msg_login_error_message_outdated), false, true, EmptyDialogCallback())
                                        }
                                    }
                                } else {
                                    // Covers every other BlimThrowable, including non-401 codes
                                    // and errors with a null message.
                                    Toast.makeText(alert.fragment.context, alert.fragment.getString(R.string.msg_settings_logout_error), Toast.LENGTH_SHORT).show()
                                }
                            }
                        } catch (ise: IllegalStateException) {
                            ise.printStackTrace()
                        }
                    }
                }, object : Action0 {
                    // Completion counts as a finished logout. The activity finishes and
                    // InitActivity starts without any task-clearing flags, using the handler's
                    // stored context.
                    override fun call() {
                        val intent = Intent(context, InitActivity::class.java)
                        alert.fragment.activity?.finish()
                        alert.fragment.startActivity(intent)
                    }
                }))
        }
    }
}
