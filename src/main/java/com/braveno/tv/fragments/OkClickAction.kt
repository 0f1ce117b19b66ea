/*
 * Handles a throttled click on the registration OK button. It shows the progress bar, fires a
 * tryRegister analytics event, then calls UserManager.registerUser with the four form fields and a
 * RegisterCallback that holds this action. If any exception is raised along the way, it logs,
 * shows an error toast that carries the app version, and hides the progress bar again.
 */
package com.braveno.tv.fragments

import android.util.Log
import android.view.View
import android.widget.Button
import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.analytics.TextFormatter
import com.braveno.blimcore.data.managers.UserManager
import app.tv.screens.RegisterCallback

class OkClickAction(private val button: Button,
                    val fragment: RegisterFragment) : rx.functions.Action1<Any?> {

    override fun call(v: Any?) {
        RegisterFragment.setProgressVisibility(fragment, View.VISIBLE)
        try {
            // With no context nothing is sent and the progress bar stays visible, because here
            // only the catch path hides it.
            val context = fragment.context
            // A missing field view yields the text "null", because toString on a null receiver
            // returns that string.
            if (context != null) {
                // analytics
                BlimAnalytics.fireTVEvent(
                    SDKFeature.CustomEvent,
                    mutableMapOf(
                        Pair("eventName", "tryRegister"),
                        Pair("paymentMethod", "Google"),
                        Pair("text", button.text.toString())
                    ),
                    fragment.screenName
                )

                // action
                UserManager().registerUser(
                    context,
                    fragment.editTextFirstName?.text.toString(),
                    fragment.editTextFamilyName?.text.toString(),
                    fragment.editTextPassword?.text.toString(),
                    fragment.editTextEmail?.text.toString(),
                    context.resources?.getString(R.string.iab_mso_id),
                    "1",
                    RegisterCallback(context, this)
                )
            }
        } catch (e: Exception) {
            Log.e(
                "RegisterFragment",
                "Error launching purchase flow. Another async operation in progress."
            )
            RegisterFragment.showError(
                fragment,
                TextFormatter.addAppVersion(
                    R.string.msg_error_register_async_excep_tv,
                    fragment.context
                )
            )
            RegisterFragment.setProgressVisibility(fragment, View.GONE)
        }
    }
}
