/*
 * Sets the SettingsDownloadsFragment's progress bar to the visibility given at construction when
 * run, and does nothing while that bar is null.
 */
package app.callbacks3

import com.braveno.mobile.fragments.SettingsDownloadsFragment

class DownloadsProgressVisibilityRunnable(
    private val fragment: SettingsDownloadsFragment,
    private val visibility: Int
) : Runnable {

    override fun run() {
        val progressBar = fragment.progressBar
        if (progressBar != null) {
            progressBar.visibility = visibility
        }
    }
}
