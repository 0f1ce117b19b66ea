/*
 * Runnable that applies the given visibility to the profile selection progress bar, skipping it
 * when the bar is null.
 */
package app.callbacks3

import com.braveno.mobile.fragments.ProfileSelectionFragment

class ProfileProgressRunnable(val profileFragment: ProfileSelectionFragment, val visibility: Int) :
    Runnable {

    override fun run() {
        profileFragment.progressBar?.visibility = visibility
    }
}
