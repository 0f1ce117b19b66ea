/*
 * Handles a click on the terms button of RegisterFragment. It fires a navTermsAndConditions
 * navigation analytics event, then replaces the fragment container with a WebViewFragment built
 * from the terms title and URL path strings. The transaction is added to the back stack, so Back
 * restores the replaced fragment.
 */
package com.braveno.tv.fragments

import android.widget.Button
import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.CustomEventType
import com.braveno.blimcore.analytics.SDKFeature

class TermsClickAction(
    private val button: Button,
    private val fragment: RegisterFragment
) : rx.functions.Action1<Any?> {

    override fun call(event: Any?) {
        BlimAnalytics.fireTVEvent(
            SDKFeature.CustomEvent,
            mutableMapOf(
                Pair("eventType", CustomEventType.Navigation),
                Pair("eventName", "navTermsAndConditions"),
                Pair("text", button.text.toString())
            ),
            fragment.screenName
        )
        val activity = fragment.activity
        val manager = activity?.supportFragmentManager
        // Without an attached activity or fragment manager there is no transaction, and the
        // analytics event is the only effect.
        val transaction = if (activity != null && manager != null) {
            manager.beginTransaction()
        } else {
            null
        }
        if (transaction != null) {
            val title = fragment.getString(R.string.title_terms_conditions_fragment)
            val path = fragment.getString(R.string.path_url_terms_conditions_fragment)
            transaction.replace(
                R.id.layout_fragment_container,
                WebViewFragment.newInstance(title, path),
                "WebViewFragment"
            )
            transaction.addToBackStack("WebViewFragment")
            transaction.commit()
        }
    }
}
