/*
 * Handles taps on the contact row of the settings screen: it logs a navigation event, then opens
 * the contact page.
 */
package com.braveno.mobile.fragments

import android.widget.RelativeLayout
import android.widget.TextView
import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.CustomEventType
import com.braveno.blimcore.analytics.SDKFeature
import rx.functions.Action1

class ContactClickHandler(
    private val layout: RelativeLayout,
    private val fragment: SettingsFragment
) : Action1<Void> {
    override fun call(v: Void?) {
        // The label is read from the row's settings_text view, so the event carries whatever text
        // the row currently shows.
        BlimAnalytics.fireEvent(
            SDKFeature.CustomEvent, mapOf(
                Pair("eventType", CustomEventType.Navigation),
                Pair("eventName", "navContact"),
                Pair("text", layout.findViewById<TextView>(R.id.settings_text)!!.text.toString())
            ), fragment.screenName
        )
        val title = fragment.getString(R.string.msg_settings_contact_v2)
        val url = fragment.getString(R.string.url_blim_contact)
        // openWebView tries an external app first and falls back to an in-app page.
        SettingsFragment.openWebView(fragment, title, url)
    }
}
