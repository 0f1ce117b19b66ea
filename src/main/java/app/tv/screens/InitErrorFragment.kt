/*
 * Shows an error dialog when start-up fails. It has a title, a message built from a string
 * resource plus the context, no detail text and one button. Pressing the button recreates the
 * hosting activity so its setup runs again.
 */
package app.tv.screens

import android.os.Bundle
import android.os.Parcel
import com.braveno.R
import com.braveno.blimcore.analytics.TextFormatter
import com.braveno.tv.fragments.DialogFragment

class InitErrorFragment : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mainText = getString(R.string.tv_player_error_title)
        contentText = TextFormatter.addAppVersion(R.string.msg_error_init_tv, requireContext())
        detailText = null

        firstButtonText = getString(R.string.button_player_continue_video)
        firstAction = object : DialogCallback {
            override fun onAction() {
                // If the fragment is detached, activity is null and the press does nothing.
                activity?.recreate()
            }

            override fun describeContents() = 1

            override fun writeToParcel(parcel: Parcel?, flags: Int) {
            }
        }
    }

    override fun onDialogDestroy() {

    }

}
