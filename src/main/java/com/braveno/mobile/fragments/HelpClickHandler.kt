/*
 * Click action for the help row: records the tap with the row's label, then shows the help page
 * through SettingsFragment.openWebView.
 */
package com.braveno.mobile.fragments

import android.widget.RelativeLayout
import android.widget.TextView
import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.CustomEventType
import com.braveno.blimcore.analytics.SDKFeature
import rx.functions.Action1

class HelpClickHandler(
    private val layout: RelativeLayout,
    private val fragment: SettingsFragment
) : Action1<Void> {
    override fun call(v: Void?) {
        // Fired before the page opens; the label comes from the row's settings_text child, which
        // must exist.
        BlimAnalytics.fireEvent(
            SDKFeature.CustomEvent, mapOf(
                Pair("eventType", CustomEventType.Navigation),
                Pair("eventName", "navHelp"),
                Pair("text", layout.findViewById<TextView>(R.id.settings_text)!!.text.toString())
            ), fragment.screenName
        )
        // The same string serves as the row label and the page title.
        val title = fragment.getString(R.string.msg_settings_help_v2)
        val url = fragment.getString(R.string.url_blim_help)
        SettingsFragment.openWebView(fragment, title, url)
    }
}
