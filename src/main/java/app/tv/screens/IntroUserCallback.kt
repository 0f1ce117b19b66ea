/*
 * Handles the user-manager result on the intro screen. A failure goes straight to the init
 * activity. A success first starts the subscription billing flow and moves on to the init activity
 * only when that flow reports an outcome, whether paid, not paid or error.
 */
package app.tv.screens

import android.content.Context
import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.common.iab.SubscriptionGate
import com.braveno.tv.fragments.IntroFragment

class IntroUserCallback(private val fragment: IntroFragment, private val context: Context) : UserManager.UserCallback {
    override fun onFailure(error: BlimError) {
        fragment.navigateToInitActivity()
    }

    override fun onSuccess(token: String) {
        SubscriptionGate.startBillingFlow(false, "Register Screen", context, object : SubscriptionGate.GateCallback {
            override fun onSuccess2() {
                fragment.navigateToInitActivity()
            }

            override fun onError(code: Int, giveAccess: Boolean) {
                fragment.navigateToInitActivity()
            }

            override fun onNotPaid() {
                fragment.navigateToInitActivity()
            }
        })
    }
}
