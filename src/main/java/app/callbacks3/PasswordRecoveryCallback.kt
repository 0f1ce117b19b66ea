package app.callbacks3

import app.ui.view.ActionListener
import com.braveno.mobile.fragments.PasswordRecoveryFragment

class PasswordRecoveryCallback(private val fragment: PasswordRecoveryFragment) : ActionListener {

    /**
     * Any action closes this screen by popping the back stack, whatever its argument.
     */
    override fun onAction(o: Any?) {
        fragment.fragmentManager?.popBackStack()
    }
}
