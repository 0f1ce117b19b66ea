/*
 * Applies the captured visibility to the SettingsFragment's progress bar when run, leaving it
 * untouched while the bar is null.
 */
package app.callbacks3

import com.braveno.mobile.fragments.SettingsFragment

class SettingsProgressVisibilityRunnable(
    private val fragment: SettingsFragment,
    private val visibility: Int
) : Runnable {

    override fun run() {
        if (fragment.progressBar != null) {
            fragment.progressBar!!.visibility = visibility
        }
    }
}
