/*
 * Handles a throttled click on the intro login button: it logs a navigation event with the
 * button's label, records the device-type selection, then replaces the fragment container with
 * ActivationFragment on the back stack so Back returns to the intro.
 */
package com.braveno.tv.fragments

import android.widget.Button
import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.CustomEventType
import com.braveno.blimcore.analytics.SDKFeature
import rx.functions.Action1 as b_2

class LoginNavigationAction(val button: Button, val fragment: IntroFragment): b_2<Void?> {

    override fun call(event: Void?) {
        BlimAnalytics.fireTVEvent(
            feature = SDKFeature.CustomEvent,
            customDictionary = mapOf(
                Pair("eventType", CustomEventType.Navigation),
                Pair("eventName", "navLogin"),
                Pair("text", button.text.toString())),
            screenName = fragment.screenName)

        BlimAnalytics.logDeviceTypeSelection("Device Selection To TV 5.0")

        // No transaction is made when the fragment is detached from its activity.
        fragment.activity?.supportFragmentManager?.beginTransaction()?.apply {
            replace(R.id.layout_fragment_container, ActivationFragment(), ActivationFragment::class.java.simpleName)
            addToBackStack(ActivationFragment::class.java.simpleName)
            commit()
        }
    }
}
