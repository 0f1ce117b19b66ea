/*
 * Turns a cancel into a back press on the login fragment's activity, if the fragment is still
 * attached.
 */
package app.callbacks3

import overlay.CancelCallback as BackPressListener
import com.braveno.mobile.fragments.LoginFragment

class LoginBackCallback(val loginFragment: LoginFragment) : BackPressListener {
    override fun onCancel() {
        loginFragment.activity?.onBackPressed()
    }
}
