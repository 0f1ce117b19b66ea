/*
 * Error dialog shown when the menu can't be retrieved; once created, it takes over key handling
 * for its MainActivity host. Its only button restarts the app from InitActivity in a fresh task,
 * and Back finishes the host activity.
 */
package app.tv.screens

import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.view.KeyEvent
import com.braveno.R
import com.braveno.blimcore.analytics.TextFormatter
import com.braveno.tv.activities.InitActivity
import com.braveno.tv.activities.MainActivity
import com.braveno.tv.fragments.DialogFragment

class MenuErrorFragment : DialogFragment(), MainActivity.KeyHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (activity as MainActivity).keyHandler = this
        mainText = getString(R.string.tv_player_error_title)
        contentText = TextFormatter.addAppVersion(R.string.msg_error_menu_not_retrieved, requireContext())
        detailText = null

        firstButtonText = getString(R.string.button_player_restart_video)
        firstAction = object : DialogCallback {
            override fun onAction() {
                val intent = Intent(activity, InitActivity::class.java).apply {
                    // CLEAR_TASK together with NEW_TASK wipes the existing task, so InitActivity
                    // starts as its only activity.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
                // Because of the !!, a press after the fragment detaches throws instead of being
                // ignored.
                activity!!.startActivity(intent)
                activity!!.finish()
            }

            override fun describeContents() = 1

            override fun writeToParcel(parcel: Parcel?, flags: Int) {
            }
        }
    }

    override fun onKey(keyCode: Int, event: KeyEvent?): Boolean {
        when(keyCode) {
            KeyEvent.KEYCODE_BACK -> activity?.finish()
            else -> return false
        }

        return false
    }

    override fun onDialogDestroy() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
