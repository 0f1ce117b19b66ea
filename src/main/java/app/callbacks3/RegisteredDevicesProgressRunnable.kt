/*
 * Sets the SettingsRegisteredDevicesFragment's progress bar to the visibility captured at
 * construction, or does nothing if the bar is null.
 */
package app.callbacks3

import com.braveno.mobile.fragments.SettingsRegisteredDevicesFragment

class RegisteredDevicesProgressRunnable(
    private val fragment: SettingsRegisteredDevicesFragment,
    private val visibility: Int
) : Runnable {

    override fun run() {
        val progressBar = fragment.progressBar
        if (progressBar != null) {
            progressBar.visibility = visibility
        }
    }
}
