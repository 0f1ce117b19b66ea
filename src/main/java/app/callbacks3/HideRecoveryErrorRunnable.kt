/*
 * When run, hides the recovery fragment's error text view with View.GONE; that view must be
 * non-null or the !! throws.
 */
package app.callbacks3

import android.view.View
import com.braveno.mobile.fragments.PasswordRecoveryFragment

class HideRecoveryErrorRunnable(private val fragment: PasswordRecoveryFragment) : Runnable {

    override fun run() {
        fragment.textViewError!!.visibility = View.GONE
    }
}
