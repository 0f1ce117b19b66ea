/*
 * Dialog telling the user that payment isn't allowed, with a fixed title and message and one
 * button that sends a back press to the host activity.
 */
package app.tv.screens

import android.os.Bundle
import android.os.Parcel
import com.braveno.R
import com.braveno.tv.fragments.DialogFragment

class PaymentErrorFragment : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mainText = getString(R.string.payment_not_allowed_error_title)
        contentText = getString(R.string.payment_not_allowed_error_message)
        detailText = null

        firstButtonText = getString(R.string.button_player_continue_video)
        firstAction = object : DialogCallback {
            override fun onAction() {
                // The back press goes through runOnUiThread, which runs it at once when already on
                // the main thread. Activity is checked again inside, so a detach in between turns
                // it into a no-op.
                activity?.runOnUiThread(object : Runnable {
                    override fun run() {
                        activity?.onBackPressed()
                    }
                })
            }

            override fun describeContents() = 1

            override fun writeToParcel(parcel: Parcel, flags: Int) {
            }
        }
    }

    override fun onDialogDestroy() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
