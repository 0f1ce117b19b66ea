/*
 * Runnable that shows the given message as a long toast, using the register fragment's context.
 */
package app.callbacks3

import android.widget.Toast
import com.braveno.mobile.fragments.RegisterFragment

class RegisterToastRunnable(val registerFragment: RegisterFragment, val toastMsg: String) :
    Runnable {

    override fun run() {
        Toast.makeText(registerFragment.context, toastMsg, Toast.LENGTH_LONG).show()
    }
}
