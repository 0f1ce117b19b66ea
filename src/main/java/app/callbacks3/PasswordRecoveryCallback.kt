/*
 * On confirm, ignores the passed value and pops the back stack of the fragment's manager, if one
 * exists.
 */
package app.callbacks3

import overlay.ConfirmCallback
import com.braveno.mobile.fragments.PasswordRecoveryFragment

class PasswordRecoveryCallback(private val fragment: PasswordRecoveryFragment) : ConfirmCallback {

    override fun onConfirm(o: Any?) {
        fragment.fragmentManager?.popBackStack()
    }
}
