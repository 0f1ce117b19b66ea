/*
 * Shows the payment-method-in-use registration alert by adding a SettingsDialogFragment to the
 * activity's fragment container in one transaction.
 */
package app.tv.screens

import android.util.Log
import android.view.WindowManager
import com.braveno.R
import com.braveno.tv.fragments.RegisterFragment

class ShowAlertTask(val fragment:RegisterFragment) : Runnable {

    override fun run() {
        try {
            val fm2 = fragment.activity?.supportFragmentManager
            // Without an attached activity, nothing is shown.
            if (fm2 != null) {
                val ft = fm2.beginTransaction()

                val title = fragment.getString(R.string.msg_login_registration_error_title)
                val message = fragment.getString(R.string.sub_alert_payment_method_already_in_use_by_another_user_register)
                val pos = fragment.getString(R.string.msg_intro_token_detected_positive)
                val neg = fragment.getString(R.string.msg_intro_token_detected_negative)
                val alert = SettingsDialogFragment.newInstance(title, message, null, pos, neg)
                ft.add(R.id.layout_fragment_container, alert, SettingsDialogFragment::class.java.simpleName)
                // Adding the transaction to the back stack lets Back remove the dialog again.
                ft.addToBackStack("DialogFragment")
                ft.commit()
            }
        } catch (e: WindowManager.BadTokenException) {
            Log.e("RegisterFragment", "Error showing logout alert.")
        }
    }
}
