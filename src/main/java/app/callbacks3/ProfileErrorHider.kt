/*
 * Runnable that hides the profile error text; that view must be set, or the call throws.
 */
package app.callbacks3

import android.view.View
import com.braveno.mobile.fragments.ProfileFragment

class ProfileErrorHider(val profileFragment: ProfileFragment) : Runnable {
    override fun run() {
        profileFragment.textViewError!!.visibility = View.GONE
    }

}
