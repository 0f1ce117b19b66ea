/*
 * Runs the logout once the user confirms in the end-session dialog. It logs a logout event with
 * the stored user, then subscribes to LogoutAction through the fragment's subscriptions, so the
 * request is dropped if the settings view is destroyed. Completion returns to InitActivity. Errors
 * either clear the session and restart on a 401, or show a toast and log the code.
 */
package com.braveno.mobile.fragments

import android.content.Intent
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.braveno.Blim
import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.mobile.activities.InitActivity
import rx.Observable
import rx.internal.operators.OnSubscribeLift
import rx.internal.operators.OperatorOnBackpressureBuffer
import overlay.ConfirmCallback
import api.actions.LogoutAction
import rx.subscribeWhole

class LogoutConfirmListener(
    private val activity: FragmentActivity,
    private val handler: EndSessionClickHandler
) : ConfirmCallback {
    override fun onConfirm(data: Any?) {
        val fragment = handler.fragment
        BlimAnalytics.fireEvent(
            SDKFeature.Logout, mapOf(
                Pair("eventName", "logout"),
                Pair(
                    "user",
                    UserManager().getUser(fragment.activity?.applicationContext)
                )
            ), fragment.screenName
        )

        // If subscriptions is null, the safe call skips its argument, so the logout request is
        // never made. The action is wrapped with a buffering backpressure operator, and onNext
        // does nothing.
        fragment.subscriptions?.add(
            Observable.unsafeCreate(OnSubscribeLift(LogoutAction.instance, OperatorOnBackpressureBuffer.instance<Any>()))
                .subscribeWhole(
                {},
                {
                    // Errors are ignored once the fragment is detached, because getString and
                    // context need it attached.
                    if (fragment.isAdded) {
                        try {
                            // Only BlimThrowable errors get a reaction; any other error is dropped
                            // without a message.
                            if (it is BlimThrowable) {
                                // On a 401 response the stored user is deleted and InitActivity
                                // starts in a new, cleared task.
                                if (it.error?.response?.code == 401) {
                                    UserManager().deleteUser(fragment.context)

                                    val intent =
                                        Intent(
                                            fragment.context,
                                            InitActivity::class.java
                                        ).apply {
                                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                                                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                                    Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        }

                                    fragment.context?.startActivity(intent)
                                    fragment.activity?.finish()
                                } else {
                                    Toast.makeText(
                                        fragment.context,
                                        fragment.getString(R.string.msg_settings_logout_error),
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()
                                    // For example, a 500 response becomes "500 (" plus the logout
                                    // error text plus ")"; with no response the code part reads
                                    // "null".
                                    val errorCode =
                                        it.error?.response?.code.toString() + " (" + fragment.getString(
                                            R.string.msg_settings_logout_error
                                        ) + ")"
                                    BlimAnalytics.logPlaybackError(
                                        errorCode,
                                        "n/a", "n/a", "n/a",
                                        Blim.instance.applicationContext
                                    )
                                }
                            }
                        } catch (e: IllegalStateException) {
                            // getString throws IllegalStateException if the fragment detaches
                            // during this handler; it is printed and ignored.
                            e.printStackTrace()
                        }
                    }
                },
                {
                    // On completion InitActivity starts without task flags, after the host
                    // activity is finished.
                    val eventIntentToFire =
                        Intent(activity.applicationContext, InitActivity::class.java)
                    activity.finish()
                    fragment.startActivity(eventIntentToFire)
                }
            )
        )
    }
}
