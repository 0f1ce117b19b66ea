/*
 * Player error dialog whose texts come from an arguments bundle that newInstance builds and
 * onCreate reads back under the same keys. Its single button and the Back key both finish the host
 * activity. As a PlayerActivity key listener it reacts only to key-down events.
 */
package app.tv.screens

import android.os.Bundle
import android.os.Parcel
import android.view.KeyEvent
import com.braveno.tv.activities.PlayerActivity
import com.braveno.tv.fragments.DialogFragment

class PlayerErrorFragment : DialogFragment(), PlayerActivity.KeyListener {

    companion object {
        @JvmStatic
        fun newInstance(mainText: String?, contentText: String?, detailsText: String?,
                        firstButton: String?): PlayerErrorFragment {
            val instance = PlayerErrorFragment()
            val arguments = Bundle()

            // These keys must match the ones read in onCreate, or the values won't be found there.
            arguments.putString("main_text", mainText)
            arguments.putString("content_text", contentText)
            arguments.putString("detail_text", null)
            arguments.putString("first_button", firstButton)

            instance.arguments = arguments

            return instance
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments, as when the fragment is created directly instead of through
        // newInstance, the text fields keep whatever the base class set.
        if (arguments != null) {
            mainText = arguments!!.getString("main_text")
            contentText = arguments!!.getString("content_text")
            detailText = arguments!!.getString("detail_text")

            firstButtonText = arguments!!.getString("first_button")
        }

        // The button action is set even when there are no arguments, so the dialog still has a way
        // to close.
        firstAction = object : DialogCallback {
            override fun onAction() {
                activity?.finish()
            }

            override fun describeContents() = 1

            override fun writeToParcel(parcel: Parcel?, flags: Int) {
            }
        }
    }

    override fun onDialogDestroy() {

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?) {
        when(keyCode) {
            KeyEvent.KEYCODE_BACK -> activity?.finish()
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?) {

    }
}
