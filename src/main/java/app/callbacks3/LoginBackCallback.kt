package app.callbacks3

import app.ui.view.BackPressListener
import com.braveno.mobile.fragments.LoginFragment

class LoginBackCallback(val loginFragment: LoginFragment) : BackPressListener {
    override fun onBackPressed() {
        // Forwards back presses to the host activity. Ignored while detached.
        loginFragment.activity?.onBackPressed()
    }
}
