/*
 * Handles a throttled click on the intro register button. When the fragment is attached and
 * registration is allowed, it logs a navigation event with the button text and slides
 * RegisterFragment into the container on the back stack. Otherwise it shows a message dialog whose
 * message has the app version added and whose single option is handled by IntroBackCallback.
 */
package com.braveno.tv.fragments

import android.widget.Button
import app.tv.screens.IntroBackCallback
import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.CustomEventType
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.analytics.TextFormatter
import com.braveno.blimcore.data.managers.DataManager
import com.braveno.mobile.fragments.MessageDialog
import rx.functions.Action1 as b_2

class RegisterNavigationAction(val button: Button, val fragment: IntroFragment): b_2<Void?> {

    override fun call(event: Void?) {
        // Registration is checked again at click time, separately from the payment check that
        // decided whether this listener was attached.
        if (fragment.activity != null && DataManager.getInstance().isAllowRegistration(fragment.activity)) {
            BlimAnalytics.fireTVEvent(
                feature = SDKFeature.CustomEvent,
                customDictionary = mapOf(
                    Pair("eventType", CustomEventType.Navigation),
                    Pair("eventName", "navRegister"),
                    Pair("text", button.text.toString())),
                screenName = fragment.screenName)

            fragment.activity?.supportFragmentManager?.beginTransaction()?.apply {
                // Enter slides in from the right and pop exit slides back out to the right; the
                // other two slots use the null slide.
                setCustomAnimations(R.anim.slide_in_from_right,
                    R.anim.slide_null,
                    R.anim.slide_null,
                    R.anim.slide_out_to_right)

                replace(R.id.layout_fragment_container, RegisterFragment(), RegisterFragment::class.java.simpleName)
                addToBackStack(RegisterFragment::class.java.simpleName)
                commit()
            }
        } else {
            // Nothing is shown when the fragment is detached from its activity.
            fragment.activity?.let { activity ->
                val messageDialog = MessageDialog(activity)

                val header = fragment.getString(R.string.registration_not_allowed_error_title)
                val message = TextFormatter.addAppVersion(R.string.registration_not_allowed_error_message, fragment.context)

                val map = mapOf(
                    Pair("type", "text"),
                    Pair("header", header),
                    Pair("message", message)
                )

                messageDialog.showMetadata(map)

                val text = fragment.getString(R.string.registration_not_allowed_error_button)
                messageDialog.showOption(text, IntroBackCallback(fragment))
                messageDialog.show()
            }
        }
    }
}
