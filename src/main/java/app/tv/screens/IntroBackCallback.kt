/*
 * Confirm callback for the intro screen that passes any confirmation, whatever value it carries,
 * to the host activity's back handling.
 */
package app.tv.screens

import overlay.ConfirmCallback as OnBackClickListener
import com.braveno.tv.fragments.IntroFragment

class IntroBackCallback(private val fragment: IntroFragment) : OnBackClickListener {
    override fun onConfirm(value: Any?) {
        fragment.activity?.onBackPressed()
    }
}
