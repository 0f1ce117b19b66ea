/*
 * Applies the visibility fixed at construction, such as View.GONE, to the profile fragment's
 * progress bar.
 */
package app.callbacks3

import com.braveno.mobile.fragments.ProfileFragment

class ProgressVisibilityRunnable(private val fragment: ProfileFragment, private val visibility: Int) : Runnable {

    override fun run() {
        fragment.progressBar.visibility = visibility
    }
}
