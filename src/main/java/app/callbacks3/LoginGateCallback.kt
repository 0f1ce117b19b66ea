/*
 * Routes subscription gate results for login: success and any error both go on to the post-login
 * navigation, while not-paid only hides the progress indicator.
 */
package app.callbacks3

import android.view.View
import com.braveno.common.iab.SubscriptionGate
import com.braveno.mobile.fragments.LoginFragment

class LoginGateCallback(val loginFragment: LoginFragment) : SubscriptionGate.GateCallback {
    override fun onSuccess2() {
        loginFragment.navigateAfterLogin()
    }

    override fun onError(i: Int, z: Boolean) {
        // continue even if error happened
        loginFragment.navigateAfterLogin()
    }

    override fun onNotPaid() {
        loginFragment.setProgressVisibility(View.GONE)
    }
}
