/*
 * On a tap of the end-session row, shows a confirmation dialog; confirming hands off to
 * LogoutConfirmListener, which performs the logout.
 */
package com.braveno.mobile.fragments

import com.braveno.R
import rx.functions.Action1
import java.util.Locale

/**
 * fragment is public so LogoutConfirmListener can reach the settings fragment through this
 * handler.
 */
class EndSessionClickHandler(
    val fragment: SettingsFragment
) : Action1<Void> {
    override fun call(v: Void?) {
        // Nothing is shown when the fragment has no activity.
        fragment.activity?.let {
            MessageDialog(it).apply {
                showMetadata(
                    mapOf(
                        Pair("type", "text"),
                        Pair(
                            "header",
                            it.getString(R.string.msg_settings_end_session_title_v2)
                        ),
                    )
                )
                // Both button labels are uppercased with the device's default locale.
                showOption(
                    it.getString(R.string.button_settings_toggle_yes).uppercase(Locale.getDefault()),
                    LogoutConfirmListener(
                        activity = it,
                        handler = this@EndSessionClickHandler
                    )
                )

                // The negative choice carries no callback.
                showChoice(
                    it.getString(R.string.button_settings_toggle_no).uppercase(Locale.getDefault()),
                    null
                )

                show()
            }
        }
    }

}
